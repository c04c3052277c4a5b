/*
 * A scroll view with its scroll bar turned on that can cap its height at a fraction of the screen
 * height. setMaxHeightWeight stores that fraction, and onMeasure applies it while the fraction is
 * zero or more; at the default of -1, measuring is left unchanged.
 */
package com.vivo.easyshare.web.torviria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.widget.scrollbar.VFastScrollView;

public class ScrollView extends VFastScrollView {
    private float maxHeightWeight = -1;

    public ScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setScrollBarEnabled(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced, not combined. For example, a weight of 0.5 on a
        // display 2000 px high gives an AT_MOST limit of 1000 px.
        if (!(maxHeightWeight < 0)) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (displayMetrics.heightPixels * maxHeightWeight), MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeightWeight(float weight) {
        maxHeightWeight = weight;
    }
}
