package com.torviria.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.torviria.widget.selection.VRadioButton;

/**
 * Wraps the radio button a dialog list row shows; createRadioButton gives the library's
 * VCustomRadioButton, whose control is a VDialogCustomRadioButton.
 */
public class CustomRadioButton {
    public static CustomRadioButton createRadioButton(Context context) {
        return new VCustomRadioButton(context);
    }

    public Context mContext;
    public View mView;

    public CustomRadioButton(Context context) {
        this.mContext = context;
        this.mView = initRadioButton(context);
    }

    /**
     * Whether the button shows the system's own radio drawable instead of the library's.
     */
    public boolean isShowSysRadioBtn(View view) {
        return view instanceof VRadioButton && ((VRadioButton) view).isShowSysRadioBtn();
    }

    public View getView() {
        return this.mView;
    }

    /**
     * Called from the constructor, so an override runs before the subclass constructor body.
     */
    protected View initRadioButton(Context context) {
        return new RadioButton(context);
    }
}
