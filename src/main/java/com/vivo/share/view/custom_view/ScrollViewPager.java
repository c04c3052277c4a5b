/*
 * Sizes a ViewPager to exactly the height of one chosen child, measured with no height limit;
 * setMeasureIndex picks the child and asks for a new layout.
 */
package com.vivo.share.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScrollViewPager extends ViewPager {

    private int measuredChildHeight = 0;
    private int measureIndex = 0;

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置需要计算高度的实例
     * @param index
     */
    public void setMeasureIndex(int index) {
        // An index that is not below the current child count is ignored, so the old index stays
        // and no relayout is requested.
        if (getChildCount() > index) {
            measureIndex = index;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > measureIndex) {
            View child = getChildAt(measureIndex);
            if (child != null) {
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                measuredChildHeight = child.getMeasuredHeight();
            }
        }
        // If the indexed child is missing, the last measured height is reused, which is 0 before
        // any child has been measured.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredChildHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }



}
