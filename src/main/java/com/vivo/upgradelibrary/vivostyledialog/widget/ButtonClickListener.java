/*
 * Click handler placed on buttons that CompatDialog adds without an explicit listener. It records
 * the button type in the CompatDialog, dismisses the wrapper, then forwards the click to the
 * matching listener stored on CompatDialog (1 positive, 2 negative, 3 middle).
 */
package com.vivo.upgradelibrary.vivostyledialog.widget;

import android.content.DialogInterface;

/**
 * @Description Button 点击监听
 */

public final class ButtonClickListener implements DialogInterface.OnClickListener {
    public final CompatDialog dialog;
    public final int buttonType;

    public ButtonClickListener(CompatDialog dialog, int buttonType) {
        this.dialog = dialog;
        this.buttonType = buttonType;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Set before dismissing, so anything triggered by the dismissal that reads getClickBtnType
        // already sees the clicked button.
        dialog.mClickBtnType = this.buttonType;
        if (this.dialog.mDialogWrapper != null && this.dialog.mDialogWrapper.isShowing()) {
            this.dialog.mDialogWrapper.dismiss();
        }

        // Listeners are read when the click happens, so set*ButtonClick may be called before or
        // after the button is added.
        switch (this.buttonType) {
            case 1:
                if (this.dialog.mPositiveClickListener != null) {
                    this.dialog.mPositiveClickListener.onClick(dialogInterface, i);
                }
                break;
            case 2:
                if (this.dialog.mNegativeClickListener != null) {
                    this.dialog.mNegativeClickListener.onClick(dialogInterface, i);
                }
                break;
            case 3:
                if (this.dialog.mMiddleClickListener != null) {
                    this.dialog.mMiddleClickListener.onClick(dialogInterface, i);
                }
            default:

        }

    }
}
