package com.torviria.resmap.attr;

import android.view.View;

import com.torviria.core.utils.ThumbnailCache;

import java.lang.ref.WeakReference;

/**
 * The resources a view's background, padding and size come from, and the changes
 * (ViewAttrConstant.CHANGE_*) on which they are read again. The background given for the
 * global theme is used while that theme applies.
 */
public class BaseViewAttr {
    protected final WeakReference<View> mView;
    private int mGlobalBackgroundResId;
    private int mBackgroundActiveMode;
    private int mPaddingActiveMode;
    private int mSizeActiveMode;

    public BaseViewAttr(View view) {
        mView = new WeakReference<>(view);
    }

    public void setGlobalBackground(int resId) {
        mGlobalBackgroundResId = resId;
        applyBackground();
    }

    public void setBackgroundActiveMode(int mode) {
        mBackgroundActiveMode = mode;
    }

    public void setPaddingActiveMode(int mode) {
        mPaddingActiveMode = mode;
    }

    public void setSizeActiveMode(int mode) {
        mSizeActiveMode = mode;
    }

    public int getBackgroundActiveMode() {
        return mBackgroundActiveMode;
    }

    /** Reads the attributes that follow any of the changed bits again. */
    public void onChanged(int changes) {
        if ((mBackgroundActiveMode & changes) != 0) {
            applyBackground();
        }
    }

    private void applyBackground() {
        View view = mView.get();
        if (view != null && ViewAttrConstant.isGlobalTheme && ThumbnailCache.isValidResId(mGlobalBackgroundResId)) {
            view.setBackground(ThumbnailCache.getDrawable(view.getContext(), mGlobalBackgroundResId));
        }
    }
}
