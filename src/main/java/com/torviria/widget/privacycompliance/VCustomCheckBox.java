/*
 * Supplies a VCheckBox as the wrapped checkbox view and forwards color-following, type and color
 * changes to it. Each forwarded call does nothing while the VCheckBox is null.
 */
package com.torviria.widget.privacycompliance;

import android.content.Context;
import android.view.View;

import com.torviria.widget.selection.VCheckBox;

/**
 *
 * VCheckBox类
 */
public class VCustomCheckBox extends com.torviria.widget.dialog.CustomCheckBox {

    public VCustomCheckBox(Context context) {
        super(context);
    }

    @Override
    protected View initCheckBox(Context context) {
        mVCheckBox = new VCheckBox(context, 6);
        return mVCheckBox;
    }

    /**
     * Has no initializer, so a value assigned by initCheckBox while the superclass constructor
     * runs is not reset afterwards.
     */
    private VCheckBox mVCheckBox;

    public void setFollowSystemColor(boolean enable){
        if(mVCheckBox != null) {
            mVCheckBox.setFollowSystemColor(enable);
        }
    }

    public void changeCheckBoxType(int checkBoxType) {
        if(mVCheckBox != null) {
            mVCheckBox.changeCheckBoxType(checkBoxType);
        }
    }

    public void changeCheckBoxColor(Context context, int color, int darkcolor){
        if(mVCheckBox != null) {
            mVCheckBox.changeCheckBoxColor(context, color, darkcolor);
        }
    }
}
