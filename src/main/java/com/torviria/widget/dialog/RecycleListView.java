/*
 * A transparent, scrollbar-free ListView for dialog content that measures to its full content
 * height, leaving its container to decide how much is visible. Padding resource ids are read from
 * the RecycleListView styleable, and setHasDecor applies them when the dialog lacks a title or
 * buttons. When VDialogUtils allows automatic night-mode updates, a uiMode change rebinds the
 * adapter's rows.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torviria.core.utils.DebugUtils;
import com.torviria.resmap.attr.ParserUtil;

public class RecycleListView extends ListView {

    /**
     * Resource ids read with getResourceId, or -1 when the attribute is absent. setHasDecor hands
     * them to ParserUtil.setViewPadding.
     */
    private final int mPaddingBottomNoButtons;
    private final int mPaddingTopNoTitle;
    /**
     * uiMode captured at construction and updated on each change, so only a real difference
     * triggers a rebind.
     */
    private int uiMode = 0;


    public RecycleListView(Context context) {
        this(context, null);
    }

    public RecycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        uiMode = context.getResources().getConfiguration().uiMode;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RecycleListView);
        mPaddingBottomNoButtons = a.getResourceId(
                R.styleable.RecycleListView_paddingBottomNoButtons, -1);
        mPaddingTopNoTitle = a.getResourceId(
                R.styleable.RecycleListView_paddingTopNoTitle, -1);
        a.recycle();
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setBackgroundColor(Color.TRANSPARENT);
        VDialogUtils.setViewEdgeEffect(this, false);
        setVerticalScrollBarEnabled(false);//隐藏系统滚动条
        setScrollContainer(true);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (VDialogUtils.isAutoUpdateNightMode()) {
            int configUiMode = newConfig.uiMode;
            if (uiMode != configUiMode) {
                uiMode = configUiMode;
                ListAdapter adapter = getAdapter();
                // Only BaseAdapter exposes notifyDataSetChanged. Other adapters are left as they
                // are, and their rows keep the old mode until rebound.
                if (adapter instanceof BaseAdapter) {
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Whatever height the parent offers is ignored.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an unbounded AT_MOST height so the list reports its full content height
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Every background set through this path is first passed to
        // DebugUtils.wrapWithDebugStroke.
        super.setBackgroundDrawable(DebugUtils.wrapWithDebugStroke(background, "5.0.2.2"));
    }

    /**
     * Nothing changes when both a title and buttons are present. Otherwise the missing side gets
     * its resource value and the other sides get 0; for example, no title with buttons gives top
     * mPaddingTopNoTitle and bottom 0.
     */
    public void setHasDecor(boolean hasTitle, boolean hasButtons) {
        if (!hasButtons || !hasTitle) {
            ParserUtil.setViewPadding(this, 0, hasTitle ? 0 : mPaddingTopNoTitle, 0,
                    hasButtons ? 0 : mPaddingBottomNoButtons);
        }
    }

}
