/*
 * Supplies the dialog's radio-button view by building a VDialogCustomRadioButton with the
 * selection type that VDialogUtils currently reports.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.view.View;

/**
 * @功能简介:自定义单选框
 */
public class VCustomRadioButton extends CustomRadioButton {

    public VCustomRadioButton(Context context) {
        super(context);
    }

    @Override
    protected View initRadioButton(Context context) {
        int selectionType = VDialogUtils.getSelectionType();
        return new VDialogCustomRadioButton(context, selectionType);
    }
}
