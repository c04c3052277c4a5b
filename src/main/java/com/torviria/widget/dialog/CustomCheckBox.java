package com.torviria.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.torviria.widget.selection.VCheckBox;

/**
 * CustomCheckBox类
 */
public class CustomCheckBox {
    /**
     * Returns a VCustomCheckBox, whose control is a VDialogCustomCheckBox.
     */
    public static CustomCheckBox createCheckBox(Context context) {
        return new VCustomCheckBox(context);
    }

    public static CustomCheckBox createCheckBox(Context context, int selectionType) {
        return new VCustomCheckBox(context, selectionType);
    }

    public Context mContext;
    public View mView;

    public CustomCheckBox(Context context) {
        this.mContext = context;
        this.mView = initCheckBox(context);
    }

    public CustomCheckBox(Context context, int selectionType) {
        this.mContext = context;
        this.mView = initCheckBox(context, selectionType);
    }

    /**
     * These are no-ops in the base class; subclasses override them.
     */
    public void setFollowSystemColor(boolean enable) {
    }

    public void changeCheckBoxType(int checkBoxType) {
    }

    public void changeCheckBoxColor(Context context, int color, int darkColor) {
    }

    /**
     * Whether the box shows the system's own check drawable instead of the library's.
     */
    public boolean isShowSysCheckBox(View view) {
        return view instanceof VCheckBox && ((VCheckBox) view).isShowSysCheckBox();
    }

    public View getView() {
        return this.mView;
    }

    /**
     * This is called from the constructor, so overrides run before any subclass constructor body.
     */
    protected View initCheckBox(Context context) {
        return new CheckBox(context);
    }

    protected View initCheckBox(Context context, int selectionType) {
        return initCheckBox(context);
    }
}
