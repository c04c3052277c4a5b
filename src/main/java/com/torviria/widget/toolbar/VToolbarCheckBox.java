package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.widget.CheckBox;

/**
 * The toolbar's select-all box: all (VToolbar.VCHECKBOX_TYPE_SELECT_ALL), part or none selected.
 * A tap selects all, or none when all were selected, and tells the listener.
 */
public class VToolbarCheckBox extends CheckBox {
    private int mSelectType = VToolbar.VCHECKBOX_TYPE_SELECT_NO;
    private OnCheckTypeChangedListener mListener;
    private int mFrameColor;
    private int mBackgroundColor;

    public VToolbarCheckBox(Context context) {
        super(context);
    }

    public void setSelectType(@VToolbar.VCheckboxSelectType int selectType) {
        mSelectType = selectType;
        setChecked(selectType == VToolbar.VCHECKBOX_TYPE_SELECT_ALL);
    }

    @VToolbar.VCheckboxSelectType
    public int getSelectType() {
        return mSelectType;
    }

    public void setOnCheckTypeChangedListener(OnCheckTypeChangedListener listener) {
        mListener = listener;
    }

    /** The box's colour when not selected. */
    public void setCustomCheckFrameColor(int color) {
        mFrameColor = color;
        applyColors();
    }

    /** The box's colour when selected. */
    public void setCustomCheckBackgroundColor(int color) {
        mBackgroundColor = color;
        applyColors();
    }

    private void applyColors() {
        if (mFrameColor != 0 || mBackgroundColor != 0) {
            int checked = mBackgroundColor != 0
                    ? mBackgroundColor : themeColor(android.R.attr.colorControlActivated);
            int unchecked = mFrameColor != 0
                    ? mFrameColor : themeColor(android.R.attr.colorControlNormal);
            setButtonTintList(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                    new int[]{checked, unchecked}));
        }
    }

    private int themeColor(int attr) {
        TypedArray a = getContext().obtainStyledAttributes(new int[]{attr});
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    @Override
    public void toggle() {
        setSelectType(mSelectType == VToolbar.VCHECKBOX_TYPE_SELECT_ALL
                ? VToolbar.VCHECKBOX_TYPE_SELECT_NO : VToolbar.VCHECKBOX_TYPE_SELECT_ALL);
        if (mListener != null) {
            mListener.onCheckTypeChanged(this, mSelectType);
        }
    }

    public interface OnCheckTypeChangedListener {
        void onCheckTypeChanged(VToolbarCheckBox checkBox, @VToolbar.VCheckboxSelectType int selectType);
    }
}
