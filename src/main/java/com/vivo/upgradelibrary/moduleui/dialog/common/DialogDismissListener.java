/*
 * Runs when the upgrade dialog is dismissed and decides whether the hosting activity should end.
 * Ending it goes through the negative button's click handler when there is one, so dismissal
 * behaves like pressing that button.
 */
package com.vivo.upgradelibrary.moduleui.dialog.common;

import android.content.DialogInterface;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final BaseUpgradeDialog dialog;


    public DialogDismissListener(BaseUpgradeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        UpgradeLog.logInfo("SdkDialog", "OnDialogDismissListener");
        // When enabledFlag is false the activity is left running. When the activity is not active
        // at all, nothing happens.
        if (VivoUpgradeActivityDialog.isActive() && !this.dialog.enabledFlag) {
            UpgradeLog.logInfo("SdkDialog", "OnDialogDismissListener no finish activity");
        } else if (VivoUpgradeActivityDialog.isActive()) {
            UpgradeLog.logInfo("SdkDialog", "OnDialogDismissListener finish activity");
            if (this.dialog.negativeButton != null) {
                this.dialog.negativeButton.getView().performClick();
            } else {
                UpgradeLog.logInfo("SdkDialog", "OnDialogDismissListener finish");
                VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
                if (activity != null) {
                    // Only reached when no negative button exists; the activity is closed
                    // directly.
                    activity.innerFinishActivity();
                }
            }
        }

    }
}
