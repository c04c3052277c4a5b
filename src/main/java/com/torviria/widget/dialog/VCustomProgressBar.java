/*
 * Wraps a VProgressBar behind CustomProgressBar. An integer type picks one of three styles, and
 * color, indeterminate and frame-animation calls are forwarded to the bar. Each forwarding method
 * checks for null first.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.torviria.widget.components.progress.VProgressBar;

/**
 * @功能简介:自定义进度条
 */
class VCustomProgressBar extends CustomProgressBar {

    /**
     * view对应的进度条
     */
    private VProgressBar mVProgressBar = (VProgressBar) mView;


    public VCustomProgressBar(Context context, int type) {
        super(context, type);
    }

    /**
     * 初始化
     * @param context
     * @param type
     * @return
     */
    @Override
    protected View initProgressBar(Context context, int type) {
        // Type 0 creates a default bar. Type 1 uses the theme's horizontal progressBarStyle, and
        // type 2 uses the library's horizontal style; both start determinate at progress 0. Any
        // other type returns whatever the field already holds.
        switch (type) {
            case 0:
                mVProgressBar = new VProgressBar(context);
                break;
            case 1:
                TypedValue mTypedValue = new TypedValue();
                mContext.getTheme().resolveAttribute(android.R.attr.progressBarStyleHorizontal, mTypedValue, true);
                // If the theme does not resolve the attribute to a resource, no bar is created for
                // type 1, and the existing field value is returned.
                if (mTypedValue.resourceId != 0) {
                    mVProgressBar = new VProgressBar(context, null, 0, mTypedValue.resourceId);
                    mVProgressBar.setIndeterminate(false);
                    mVProgressBar.setProgress(0);
                }
                break;
            case 2:
                mVProgressBar = new VProgressBar(context, null, 0, com.torviria.widget.components.R.style.TorviRia_VProgressBar_Horizontal_Rom13_5);
                mVProgressBar.setIndeterminate(false);
                mVProgressBar.setProgress(0);
                break;
        }
        return mVProgressBar;
    }

    /**
     * Like the methods below, this is silently ignored while no VProgressBar exists.
     */
    public void enableFollowSystemColor(boolean enable) {
        if (mVProgressBar != null) {
            mVProgressBar.enableFollowSystemColor(enable);

        }
    }

    public void setProgressDrawableAlternative() {
        if (mVProgressBar != null) {
            mVProgressBar.setProgressDrawableAlternative();
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        if (mVProgressBar != null) {
            mVProgressBar.setIndeterminate(indeterminate);
        }
    }

    /**
     * 设置加载颜色
     */
    public void setLoaingColor(int lightColor, int normalColor) {
        if (mVProgressBar != null) {
            mVProgressBar.setLoaingColor(lightColor, normalColor);
        }
    }

    /**
     * 关闭逐帧动画
     */
    public void closeRepeat() {
        if (mVProgressBar != null) {
            mVProgressBar.closeRepeat();
        }
    }

    /**
     * 开启逐帧动画
     */
    public void openRepeat(Context context, int resId) {
        // The context and animation resource id are handed to the bar unchanged.
        if (mVProgressBar != null) {
            mVProgressBar.openRepeat(context, resId);
        }
    }
}
