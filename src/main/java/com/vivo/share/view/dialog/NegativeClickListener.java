/*
 * Turns a click on the layout's cancel button into a BUTTON_NEGATIVE call on the binder's listener
 * with requestDialog; without a listener it does nothing.
 */
package com.vivo.share.view.dialog;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    final NfcDialogLayoutBinder binder;
    NegativeClickListener(NfcDialogLayoutBinder binder) {
        this.binder = binder;
    }
    @Override
    public void onClick(View v) {
        if (binder.listener != null) {
            binder.listener.onClick(binder.activity.requestDialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
