package com.torviria.resmap.attr;

import android.widget.TextView;

import com.torviria.core.utils.ThumbnailCache;

/** A text view's attributes: its text colour resource besides the base ones. */
public class TextViewAttr extends BaseViewAttr {
    private int mTextColorResId;
    private int mGlobalTextColorResId;
    private int mTextColorActiveMode;

    public TextViewAttr(TextView view) {
        super(view);
    }

    public void setTextColor(int resId) {
        mTextColorResId = resId;
        applyTextColor();
    }

    public void setGlobalTextColor(int resId) {
        mGlobalTextColorResId = resId;
        applyTextColor();
    }

    public void setTextColorActiveMode(int mode) {
        mTextColorActiveMode = mode;
    }

    @Override
    public void onChanged(int changes) {
        super.onChanged(changes);
        if ((mTextColorActiveMode & changes) != 0) {
            applyTextColor();
        }
    }

    /** The global theme's colour while that theme applies, else the plain one. */
    private void applyTextColor() {
        TextView view = (TextView) mView.get();
        if (view == null) {
            return;
        }
        int resId = ViewAttrConstant.isGlobalTheme && ThumbnailCache.isValidResId(mGlobalTextColorResId)
                ? mGlobalTextColorResId : mTextColorResId;
        if (ThumbnailCache.isValidResId(resId)) {
            view.setTextColor(ThumbnailCache.getColorStateList(view.getContext(), resId));
        }
    }
}
