/*
 * Forwards each vertical scroll position of a ScrollView to one optional listener, the one set
 * last; horizontal offsets and previous offsets are dropped.
 */
package com.vivo.share.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class FloatScrollView extends ScrollView {

    private OnScrollListener scrollListener;

    public FloatScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Base handling runs first; only the new top offset reaches the listener, and nothing is sent
     * while it is null.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != scrollListener) {
            scrollListener.onScroll(t);
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        public void onScroll(int scrollY);
    }

}
