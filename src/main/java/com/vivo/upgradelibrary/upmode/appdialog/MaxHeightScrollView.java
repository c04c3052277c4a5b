/*
 * Caps this ScrollView's height at 253dp by rewriting the incoming height measure spec before the
 * normal ScrollView measurement.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 设置最大高度
 */
public class MaxHeightScrollView extends ScrollView {

    public MaxHeightScrollView(Context context) {
        this(context,null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The cap in dp. It is converted to pixels on the first measure and cached in maxHeight, where
     * 0 means not yet computed.
     */
    private float MAX_HIGH = 253.0F;
    private int maxHeight;

    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
        if(maxHeight == 0){
            maxHeight = dp2px(getContext(),MAX_HIGH);
        }
        // Only a spec at or above the cap is replaced with AT_MOST cap, so the view can be shorter
        // but not taller. At density 2.0 the cap is 506px: a 900px spec becomes AT_MOST 506, while
        // a 400px spec passes through unchanged.
        if (heightSpecSize >= maxHeight)
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
