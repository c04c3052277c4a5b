/*
 * Bridges dialog requests from the upgrade core to the UI: each DialogBridgeCallback method either
 * posts a message to a lazily made main-looper UpgradeDialogHandler or acts right away on the
 * caller's thread. Posting keeps dialog and activity work on the main thread, whatever thread the
 * caller is on. The relevant state is the static upgrade activity in VivoUpgradeActivityDialog,
 * from which getCurrentDialog takes the dialog. The order of requests matters: delayDestroyDialog
 * queues a dismiss and a destroy 350 ms later, and startDialog cancels any such pending destroy.
 * startActivityDialog builds the intent that launches the activity.
 */
package com.vivo.upgradelibrary.moduleui.dialog.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeConfigHolder;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridgeCallback;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.moduleui.common.UiModuleManager;
import com.vivo.upgradelibrary.moduleui.dialog.DialogController;
import com.vivo.upgradelibrary.normal.upgrademode.StoragePermissionCallback;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;

public final class UpgradeDialogManager implements DialogBridgeCallback {
    /**
     * Created on first use by getHandler. It is volatile so that a handler published by one thread
     * is seen fully built by the others.
     */
    public volatile UpgradeDialogHandler messageHandler = null;

    public final UpgradeDialogHandler getHandler() {
        if (this.messageHandler == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two handlers.
            synchronized (VivoUpgradeActivityDialog.class) {
                if (this.messageHandler == null) {
                    this.messageHandler = new UpgradeDialogHandler(this, Looper.getMainLooper());
                }
            }
        }
        return this.messageHandler;
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridgeCallback
    public final boolean isActivityForeground() {
        VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
        if (activity != null && !activity.isFinishing()) {
            return activity.mIsForeground;
        }
        return false;
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridgeCallback
    public final boolean isActivityActive() {
        return VivoUpgradeActivityDialog.isActive();
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridgeCallback
    public final void startDialog() {
        UpgradeLog.logInfo("UpgradeDialogManager", "DIALOG_START");
        // A pending delayed destroy is removed and posted again right away, so it runs before the
        // start. For example, delayDestroyDialog at 0 ms queues a destroy for 350 ms; startDialog
        // at 100 ms removes it and queues destroy then start, so the old activity is finished
        // first.
        if (getHandler().hasMessages(VivoUpgradeActivityDialog.DIALOG_DESTROY)) {
            getHandler().removeMessages(VivoUpgradeActivityDialog.DIALOG_DESTROY);
            destroyDialog();
        }
        getHandler().obtainMessage(VivoUpgradeActivityDialog.DIALOG_START).sendToTarget();
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridgeCallback
    public final void destroyDialog() {
        UpgradeLog.logInfo("UpgradeDialogManager", "DIALOG_DESTROY");
        getHandler().obtainMessage(VivoUpgradeActivityDialog.DIALOG_DESTROY).sendToTarget();
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridgeCallback
    public final void delayDestroyDialog() {
        UpgradeLog.logInfo("UpgradeDialogManager", "DELAY DIALOG_DESTROY");
        // The dismiss is queued first, so the dialog closes at once and the activity is finished
        // 350 ms later.
        dismissDialog();
        getHandler().sendMessageDelayed(getHandler().obtainMessage(VivoUpgradeActivityDialog.DIALOG_DESTROY), 350L);
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridgeCallback
    public final void dismissDialog() {
        UpgradeLog.logInfo("UpgradeDialogManager", "DIALOG_DISMISS");
        getHandler().obtainMessage(VivoUpgradeActivityDialog.DIALOG_DISMISS).sendToTarget();
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridgeCallback
    public final void requestDialogUpdate() {
        UpgradeLog.logInfo("UpgradeDialogManager", "DIALOG_UPDATE");
        getHandler().obtainMessage(VivoUpgradeActivityDialog.DIALOG_UPDATE).sendToTarget();
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridgeCallback
    public final void showDialog() {
        UpgradeLog.logInfo("UpgradeDialogManager", "DIALOG_SHOW");
        getHandler().obtainMessage(VivoUpgradeActivityDialog.DIALOG_SHOW).sendToTarget();
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridgeCallback
    public final void removeDialog() {
        UpgradeLog.logInfo("UpgradeDialogManager", "DIALOG_REMOVE");
        // Only clears the bridge reference in the shared config; no message is posted and the
        // dialog is not touched.
        UpgradeConfigHolder.upgradeConfig.dialogBridge = null;
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridgeCallback
    public final void tryRecoveryUpgrade() {
        // Runs on the caller's thread, not through the handler.
        UiModuleManager.tryToRecoveryUpgrade();
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridgeCallback
    public final void recoveryActivity() {
        UpgradeLog.logInfo("UpgradeDialogManager", "ACTIVITY_RECOVERY");
        getHandler().obtainMessage(VivoUpgradeActivityDialog.ACTIVITY_RECOVERY).sendToTarget();
    }

    /**
     * isRecovery marks a recovery launch, and only then is the back-flag extra added.
     */
    public static void startActivityDialog(boolean isRecovery) {
        ModuleBridgeManager moduleBridgeManager = ModuleBridgeHolder.manager;
        Context context = moduleBridgeManager.getContext();
        if (context == null) {
            UpgradeLog.logInfo("UpgradeDialogManager", "startActivityDialog : context is null ");
            return;
        }
        Activity activity = null;
        if (!UpgradeModleBuilder.issNeedUpgradeActivityInNewTask()) {
            activity = moduleBridgeManager.getActivityCallback().getCurrentActivity();
            if (activity != null) {
                context = activity;
            }
        }
        UpgradeLog.logInfo("UpgradeDialogManager", "startActivityDialog isRecovery :" + isRecovery);
        Intent intent = new Intent(context, VivoUpgradeActivityDialog.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK when the launch context is not an activity, so the
        // flag is added whenever no current activity was taken or a new task is requested.
        if (UpgradeModleBuilder.issNeedUpgradeActivityInNewTask() || activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (isRecovery) {
            intent.putExtra("intent_start_activity_show_back_flag", true);
        }
        CommonUtils.startActivity(context, intent);
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridgeCallback
    public final void requestPermissions(String[] permissions, StoragePermissionCallback callback) {
        // Passed straight to the activity class on the caller's thread, without using the handler.
        VivoUpgradeActivityDialog.requestStoragePermission(permissions, callback);
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridgeCallback
    public final void announceForView(View view, String text) {
        // Both announce methods do nothing when no activity, and so no dialog, exists.
        if (getCurrentDialog() != null) {
            ((BaseUpgradeDialog) getCurrentDialog()).announceText(view, text);
        }
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridgeCallback
    public final void announceText(int id, String text) {
        if (getCurrentDialog() != null) {
            ((BaseUpgradeDialog) getCurrentDialog()).postAnnounce(id, text);
        }
    }

    /**
     * Derived from the activity each time, so it becomes null as soon as the activity is gone.
     * Callers cast the result to BaseUpgradeDialog.
     */
    public static DialogController getCurrentDialog() {
        VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
        if (activity == null) {
            return null;
        }
        return activity.getiDialogUI();
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridgeCallback
    public final void sendProgress(int progress) {
        // The progress value goes in arg1; arg2 is unused and set to 0.
        getHandler().obtainMessage(VivoUpgradeActivityDialog.DIALOG_UPDATE_PROGRESS, progress, 0).sendToTarget();
    }
}
