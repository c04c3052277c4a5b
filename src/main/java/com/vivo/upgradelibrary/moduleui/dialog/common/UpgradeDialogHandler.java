/*
 * Carries out dialog commands on the thread of the looper it is built with, which the manager
 * below sets to the main looper. Each message code, taken from VivoUpgradeActivityDialog, maps to
 * one action on the upgrade activity or on its current dialog: start or refresh, update, show,
 * dismiss, update progress, finish, or recover. There is no state of its own; every branch reads
 * the activity held by VivoUpgradeActivityDialog and the dialog that
 * UpgradeDialogManager.getCurrentDialog derives from it. Because messages run in the order they
 * were posted, the manager can sequence a destroy ahead of a start.
 */
package com.vivo.upgradelibrary.moduleui.dialog.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;

public final class UpgradeDialogHandler extends Handler {
    /**
     * Manager that created this handler; the branches use its static helpers getCurrentDialog and
     * startActivityDialog.
     */
    public final UpgradeDialogManager dialogManager;

    public UpgradeDialogHandler(UpgradeDialogManager dialogManager, Looper looper) {
        super(looper);
        this.dialogManager = dialogManager;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        int what = message.what;
        if (what != VivoUpgradeActivityDialog.DIALOG_RESET_BUTTON) {
            // Start reuses a live activity by refreshing its dialog, and launches a new activity
            // only when none is active.
            if (what == VivoUpgradeActivityDialog.DIALOG_START) {
                UpgradeDialogManager upgradeDialogManager = this.dialogManager;
                upgradeDialogManager.getClass();
                UpgradeLog.logInfo("UpgradeDialogManager", "handleStart ");
                VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
                // Activity state and reference are checked apart: an active state with a null
                // reference is logged and nothing is launched, so no second activity is started.
                if (VivoUpgradeActivityDialog.isActive()) {
                    if (activity != null) {
                        upgradeDialogManager.getClass();
                        UpgradeLog.logInfo("UpgradeDialogManager", "updateDialog");
                        activity.updateDialog();
                        return;
                    }
                    UpgradeLog.logInfo("UpgradeDialogManager", "handleUpdate Activity  return");
                    return;
                }
                // The flag is set before startActivityDialog(false), which is a normal launch
                // without the back-flag extra.
                VivoUpgradeActivityDialog.setsActivityIsOk(true);
                UpgradeDialogManager.startActivityDialog(false);
                return;
            } else if (what == VivoUpgradeActivityDialog.DIALOG_DISMISS) {
                this.dialogManager.getClass();
                if (UpgradeDialogManager.getCurrentDialog() != null) {
                    BaseUpgradeDialog baseUpgradeDialog = (BaseUpgradeDialog) UpgradeDialogManager.getCurrentDialog();
                    baseUpgradeDialog.getClass();
                    UpgradeLog.logInfo("SdkDialog", "dismissDialog");
                    CompatDialog compatDialog = baseUpgradeDialog.dialog;
                    if (compatDialog != null) {
                        baseUpgradeDialog.enabledFlag = false;
                        compatDialog.dismiss();
                        return;
                    }
                    return;
                }
                return;
            } else if (what == VivoUpgradeActivityDialog.DIALOG_DESTROY) {
                this.dialogManager.getClass();
                UpgradeLog.logInfo("UpgradeDialogManager", "handleFinishActivity");
                VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
                if (activity == null) {
                    UpgradeLog.logInfo("UpgradeDialogManager", "handleFinishActivity activity is null");
                    return;
                }
                UpgradeLog.logInfo("UpgradeDialogManager", "handleFinishActivity finish activity");
                activity.innerFinishActivity();
                return;
            } else if (what == VivoUpgradeActivityDialog.ACTIVITY_RECOVERY) {
                this.dialogManager.getClass();
                UpgradeLog.logInfo("UpgradeDialogManager", "handleRecoveryActivity");
                VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
                if (activity == null) {
                    UpgradeDialogManager.startActivityDialog(true);
                    return;
                } else {
                    UpgradeLog.logInfo("UpgradeDialogManager", "handleRecoveryActivity getActivity is not null");
                    return;
                }
            } else if (what == VivoUpgradeActivityDialog.DIALOG_UPDATE_PROGRESS) {
                UpgradeDialogManager upgradeDialogManager = this.dialogManager;
                // Progress arrives in arg1, as sendProgress puts it; for example 42 becomes the
                // text "42" and is passed with the bar and text view of the current dialog.
                int progress = message.arg1;
                upgradeDialogManager.getClass();
                if (UpgradeDialogManager.getCurrentDialog() != null) {
                    BaseUpgradeDialog baseUpgradeDialog = (BaseUpgradeDialog) UpgradeDialogManager.getCurrentDialog();
                    baseUpgradeDialog.updateProgress(baseUpgradeDialog.progressBar.getProgressBar(),
                            baseUpgradeDialog.progressTextView, String.valueOf(progress));
                }
                return;
            } else if (what == VivoUpgradeActivityDialog.DIALOG_SHOW) {
                this.dialogManager.getClass();
                if (UpgradeDialogManager.getCurrentDialog() != null) {
                    BaseUpgradeDialog baseUpgradeDialog = (BaseUpgradeDialog) UpgradeDialogManager.getCurrentDialog();
                    baseUpgradeDialog.getClass();
                    UpgradeLog.logInfo("SdkDialog", "showDialog");
                    // Show also requires a live activity, because the dialog belongs to that
                    // activity's window.
                    if (baseUpgradeDialog.dialog != null && VivoUpgradeActivityDialog.getActivity() != null) {
                        baseUpgradeDialog.enabledFlag = true;
                        baseUpgradeDialog.dialog.show();
                        return;
                    }
                    return;
                }
                return;
            } else if (what == VivoUpgradeActivityDialog.DIALOG_UPDATE) {
                UpgradeDialogManager upgradeDialogManager = this.dialogManager;
                upgradeDialogManager.getClass();
                UpgradeLog.logInfo("UpgradeDialogManager", "handleUpdate ");
                VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
                if (VivoUpgradeActivityDialog.isActive()) {
                    if (activity != null) {
                        upgradeDialogManager.getClass();
                        UpgradeLog.logInfo("UpgradeDialogManager", "updateDialog");
                        activity.updateDialog();
                        return;
                    }
                    UpgradeLog.logInfo("UpgradeDialogManager", "handleUpdate Activity  return");
                    return;
                }
                return;
            } else {
                return;
            }
        }
        // The command only requires a Boolean payload; no dialog action follows
        if (message.getData() != null) {
            ((Boolean) message.obj).getClass();
            this.dialogManager.getClass();
            if (UpgradeDialogManager.getCurrentDialog() != null) {
                UpgradeDialogManager.getCurrentDialog().getClass();
            }
        }
    }
}
