package com.torviria.widget.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrolls smoothly until the target item's leading edge (its trailing edge in a reversed layout)
 * sits offset pixels inside the list's edge, easing with the given interpolator.
 */
public class LinearSmoothScrollerOffset extends LinearSmoothScroller {
    private final Interpolator mInterpolator;
    private int mOffset;
    private boolean mReverseLayout;

    public LinearSmoothScrollerOffset(Context context, Interpolator interpolator) {
        super(context);
        mInterpolator = interpolator;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void setReverseLayout(boolean reverseLayout) {
        mReverseLayout = reverseLayout;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return mReverseLayout ? SNAP_TO_END : SNAP_TO_START;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return getVerticalSnapPreference();
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        int dt = super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
        return snapPreference == SNAP_TO_END ? dt - mOffset : dt + mOffset;
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        int dx = calculateDxToMakeVisible(targetView, getHorizontalSnapPreference());
        int dy = calculateDyToMakeVisible(targetView, getVerticalSnapPreference());
        int distance = (int) Math.sqrt(dx * dx + dy * dy);
        int time = calculateTimeForDeceleration(distance);
        if (time > 0) {
            action.update(-dx, -dy, time, mInterpolator != null ? mInterpolator : mDecelerateInterpolator);
        }
    }
}
