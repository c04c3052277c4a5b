package com.torviria.widget.components.progress;

import android.graphics.drawable.Drawable;

/**
 * The loading drawable recoloured for one circle and point colour pair, kept so that asking for
 * the same colours again reuses it.
 */
public class VLoadingDrawableCache {
    private Drawable mDrawable;
    private int mLoadingCircleColor;
    private int mLoadingPointColor;

    public Drawable getDrawableCache() {
        return mDrawable;
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    public int getLoadingCircleColor() {
        return mLoadingCircleColor;
    }

    public void setLoadingCircleColor(int color) {
        mLoadingCircleColor = color;
    }

    public int getLoadingPointColor() {
        return mLoadingPointColor;
    }

    public void setLoadingPointColor(int color) {
        mLoadingPointColor = color;
    }
}
