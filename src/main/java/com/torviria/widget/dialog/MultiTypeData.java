package com.torviria.widget.dialog;

import android.graphics.drawable.Drawable;

/**
 * One row of a multi-type choice list (MultiTypeAdapter): an optional icon, a title, an optional
 * subtitle and whether the row is checked.
 */
public class MultiTypeData {
    private final Drawable mIcon;
    private final String mTitle;
    private final String mSubTitle;
    private boolean mChecked;

    public MultiTypeData(Drawable icon, String title, String subTitle, boolean checked) {
        mIcon = icon;
        mTitle = title;
        mSubTitle = subTitle;
        mChecked = checked;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }
}
