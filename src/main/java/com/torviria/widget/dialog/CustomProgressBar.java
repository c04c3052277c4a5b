package com.torviria.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Wraps the progress bar of a dialog's loading (type 0) or progress (type 1) block;
 * createProgressBar gives the library's VCustomProgressBar, whose control is a VProgressBar.
 * The base class's styling calls do nothing.
 */
public class CustomProgressBar {
    public static CustomProgressBar createProgressBar(Context context, int type) {
        return new VCustomProgressBar(context, type);
    }

    public Context mContext;
    public View mView;

    public CustomProgressBar(Context context, int type) {
        this.mContext = context;
        this.mView = initProgressBar(context, type);
    }

    public View getView() {
        return this.mView;
    }

    /**
     * Called from the constructor, so an override runs before the subclass constructor body.
     */
    protected View initProgressBar(Context context, int type) {
        return type == 0 ? new ProgressBar(context) : new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
    }

    public void setProgressDrawableAlternative() {
    }

    public void setLoaingColor(int lightColor, int normalColor) {
    }

    public void openRepeat(Context context, int resId) {
    }
}
