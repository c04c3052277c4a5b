/*
 * Hosts the upgrade dialog inside a bare activity and ties the dialog's life to the activity's
 * lifecycle. onCreate runs realStartActivity, which checks the shared dialog config, the back-show
 * extra and the queryStopped flag. If it passes, the activity registers itself in sActivitySelf,
 * picks one DialogController by device traits and shows it. Static state (sActivitySelf,
 * sActivityIsOk, sPermissionResultListener) lets static helpers such as requestStoragePermission
 * reach the live instance, and releaseSelf clears it. Later callbacks forward to the dialog:
 * resume refreshes the notification, a configuration change hides the dialog, Home may act as the
 * left button, and destroy dismisses it.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.ExceptionLogHelper;
import com.vivo.upgradelibrary.common.interfaces.OnActivityMultiWindowChangedCallback;
import com.vivo.upgradelibrary.common.bean.DialogConfig;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.modulebridge.bridge.PermissionResultListener;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.DownloadStateStore;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeConfigHolder;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManagerHolder;
import com.vivo.upgradelibrary.common.utils.DensityUtils;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.moduleui.dialog.DialogController;
import com.vivo.upgradelibrary.moduleui.dialog.common.BaseUpgradeDialog;
import com.vivo.upgradelibrary.moduleui.dialog.inner.PhoneDialog;
import com.vivo.upgradelibrary.moduleui.dialog.inner.PadDialog;
import com.vivo.upgradelibrary.moduleui.dialog.inner.OverseaDialog;
import com.vivo.upgradelibrary.moduleui.dialog.inner.FoldableDialog;
import com.vivo.upgradelibrary.moduleui.dialog.inner.ModernDialog;
import com.vivo.upgradelibrary.moduleui.dialog.inner.NativeAlertDialog;
import com.vivo.upgradelibrary.moduleui.notification.UpgradeNotification;
import com.vivo.upgradelibrary.normal.upgrademode.StoragePermissionCallback;
import com.vivo.upgradelibrary.vivostyledialog.common.VersionUtil;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;
import com.vivo.upgradelibrary.vivostyledialog.widget.TextColorTarget;

import extension.ActivityExtension;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class VivoUpgradeActivityDialog extends Activity {

    private static final String TAG = "VivoUpgradeActivityDialog";
    public static final int DIALOG_START = 0;
    public static final int DIALOG_DISMISS = 1;
    public static final int DIALOG_DESTROY = 2;
    public static final int ACTIVITY_RECOVERY = 3;
    public static final int DIALOG_UPDATE_PROGRESS = 4;
    public static final int DIALOG_SHOW = 5;
    public static final int DIALOG_UPDATE = 6;
    public static final int DIALOG_RESET_BUTTON = 10;
    /**
     * Boolean extra read in realStartActivity; when true, any registered instance is finished and
     * released, and the queryStopped check is skipped for this creation.
     */
    public static final String INTENT_START_ACTIVITY_BACK_FLAG = "intent_start_activity_show_back_flag";
    /**
     * Set true once realStartActivity passes and set false by every releaseSelf call; isActive
     * reads it.
     */
    private static final AtomicBoolean sActivityIsOk = new AtomicBoolean(false);
    DialogController iDialogUI;
    /**
     * Assigned in onCreate only after realStartActivity succeeds; cleared only by releaseSelf when
     * the instance passed in is the registered one.
     */
    protected static VivoUpgradeActivityDialog sActivitySelf;
    /**
     * Holds the caller's listener from requestStoragePermission until onRequestPermissionsResult
     * delivers one result; volatile because it is written from a static method and read in the
     * activity callback.
     */
    private static volatile PermissionResultListener sPermissionResultListener = null;
    /**
     * True between onStart and onStop.
     */
    public boolean mIsForeground;

    public static VivoUpgradeActivityDialog getActivity() {
        // A finishing instance counts as absent, so callers never get an activity that is on its
        // way out.
        if (sActivitySelf == null || sActivitySelf.isFinishing()) {
            return null;
        }
        return sActivitySelf;
    }


    /**
     *  存储权限回调 {@link com.vivo.upgradelibrary.normal.upgrademode.StoragePermissionCallback}
     */
    public static void requestStoragePermission(String[] permissions, PermissionResultListener permissionResultListener) {
        // Without a listener there is nobody to report to, so the request is dropped silently
        // apart from the log.
        if (null == permissionResultListener || permissions == null) {
            UpgradeLog.logInfo(TAG, "permissionResultListener is null !! or permissions is null");
            return;
        }

        // Below API 23 there is no runtime prompt, and without a live activity there is nothing to
        // prompt from, so the listener is told "granted" at once. The listener must be a
        // StoragePermissionCallback, or the cast throws ClassCastException.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getActivity() == null || getActivity().isFinishing()) {
            ((StoragePermissionCallback) permissionResultListener).onPermissionResult(true);
            UpgradeLog.logInfo(TAG, "sdk below 23, or activity not exist, abort permission request.");
            return;
        }


        UpgradeLog.logInfo(TAG, "requestStoragePermission.");

        // Stored before the request so the result callback can find it; a second request before
        // the first result replaces the earlier listener, which then never hears back.
        sPermissionResultListener = permissionResultListener;

        // Request code 0 is not checked in onRequestPermissionsResult, so any permission result on
        // this activity reaches the stored listener.
        getActivity().requestPermissions(permissions, 0);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null) {
            return;
        }
        // Starts true and turns false on any denial, e.g. results [granted, denied] give false; an
        // empty permissions array reports true. grantResults is indexed by the permissions length.
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            UpgradeLog.logInfo(TAG, "permission" + permissions[i] + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? "granted" : "denied"));
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }

        // Delivered at most once, then cleared so a later unrelated result cannot call it again.
        if (sPermissionResultListener != null) {
            ((StoragePermissionCallback)sPermissionResultListener).onPermissionResult(allGranted);
            sPermissionResultListener = null;
        }
    }

    /**
     * activity是否已启动
     */
    public static boolean isActive() {
        return sActivityIsOk.get();
    }

    /**
     * Returns false when there is no dialog info, or when queryStopped asks to skip this
     * creation. With the back-show extra, the previous instance is finished first.
     */
    private boolean realStartActivity() {
        // With no dialog config there is nothing to render; returning false makes onCreate finish
        // immediately.
        if (UpgradeConfigHolder.upgradeConfig.dialogConfig == null) {
            UpgradeLog.logInfo(TAG, "onCreate sVivoUpgradeDialogInfo is null");
            return false;
        }
        boolean needBackShow = false;
        // A failure reading the extra is logged and leaves needBackShow false, so the normal path
        // with the queryStopped check runs.
        if (getIntent() != null) {
            try {
                needBackShow = getIntent().getBooleanExtra(INTENT_START_ACTIVITY_BACK_FLAG,false);
            } catch (Exception e) {
                ExceptionLogHelper.logException("Exception:",e, TAG, e);
            }

        }

        //需要回退显示时关闭之前的窗口
        if(needBackShow) {
            // releaseSelf is given the registered instance itself, so the identity check passes
            // and the static references are cleared before this new instance registers in
            // onCreate.
            if(sActivitySelf != null) {
                sActivitySelf.finish();
                releaseSelf(sActivitySelf);
                UpgradeLog.logInfo(TAG, "former activity is finished");
            }
        } else {
            // queryStopped is consumed here: one pending stop skips exactly this creation and
            // resets the flag, so the next start proceeds.
            final AtomicBoolean isStopQueryOncreateFlag = DownloadStateStore.queryStopped;
            if (isStopQueryOncreateFlag.get()) {
                UpgradeLog.logInfo(TAG, "StopQueryOncreate");
                isStopQueryOncreateFlag.set(false);
                return false;
            }
        }

        setsActivityIsOk(true);

        return true;
    }

    /**
     * 释放全局引用
     */
    private void releaseSelf(Activity instance) {
        // The active flag is cleared before the identity check, so it drops even when the
        // registration belongs to another instance.
        setsActivityIsOk(false);
        VivoUpgradeActivityDialog activity = sActivitySelf;
        if(activity == null) {
            UpgradeLog.logInfo(TAG, "releaseSelf activity is null");//释放前就没有显示过activity
            return;
        }
        // After a back-show start, the old instance's later destroy passes itself, which no longer
        // matches, so the newer instance keeps its registration.
        if (activity != instance) {//存在回退时，新的activity已经启动了
            UpgradeLog.logInfo(TAG, "not self, canceled release");
            return;
        }
        UpgradeLog.logInfo(TAG, "release self");
        sActivitySelf = null;
        sPermissionResultListener = null;
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        // Density is overridden only when the builder reports display-size scaling unsupported.
        if (!UpgradeModleBuilder.isSupportDisplaySize()) {
            DensityUtils.applyDensityOverride(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any finger lift anywhere in the window releases and finishes the activity; the event is
        // still dispatched afterwards, so the dialog's own views receive it too.
        if (ev.getAction()==MotionEvent.ACTION_UP){
            UpgradeLog.logInfo(TAG, "click "+TAG);
            innerFinishActivity();
        }
        return super.dispatchTouchEvent(ev);
    }

    public static void setsActivityIsOk(boolean isOk) {
        UpgradeLog.logDebug(TAG, "setsActivityIsOk :" + isOk);
        sActivityIsOk.set(isOk);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        try {
            // When big fonts are not supported, a fontScale above 1 (say 1.3) is forced back to 1
            // in place on every getResources call; any exception is logged and the resources are
            // returned as they are.
            if (!UpgradeModleBuilder.isSupportBigFont()
                    && resources != null && resources.getConfiguration() != null &&
                    resources.getConfiguration().fontScale > 1) {
                resources.getConfiguration().fontScale = 1f;
                resources.updateConfiguration(resources.getConfiguration(), null);
                UpgradeLog.logDebug(TAG, "not SupportBigFont ");
            }
        } catch (Exception e) {
            UpgradeLog.logError(TAG, "resource error");
        }

        return resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extension hook is initialised only when the extension SDK reports itself loaded.
        if (ExtendUtils.isSdkLoaded()) {
            ActivityExtension.init(this);
        }

        UpgradeLog.logInfo(TAG, "onCreate");
        // An aborted start finishes before any registration or dialog creation, so iDialogUI stays
        // null and every later callback skips its dialog work.
        if (!realStartActivity()) {
            finish();
            return;
        }
        // activity open and close  no animate
        this.overridePendingTransition(0, 0);
        sActivitySelf = this;
        this.setTitle("");
        // Checks run in order and the first match wins: tablet, foldable, modern style, oversea,
        // then the native alert on a vivo device with a ROM version not below 0 unless
        // forceCommonStyle is set, else PhoneDialog. A foldable that is also oversea therefore
        // gets FoldableDialog.
        if ("tablet".equalsIgnoreCase(SystemUtils.getDeviceType())) {
            iDialogUI = new PadDialog();
        } else if (DeviceInfoUtils.isFoldable()) {
            iDialogUI = new FoldableDialog();
        } else if (DeviceInfoUtils.isModernStyle()) {
            iDialogUI = new ModernDialog();
        } else if (DeviceInfoUtils.isOversea()) {
            iDialogUI = new OverseaDialog();
        } else if (!CommonUtils.forceCommonStyle && DeviceUtils.isVivoDevice() && !(DeviceUtils.isVivoDevice() && VersionUtil.getRomVersion() < 0.0f)) {
            iDialogUI = new NativeAlertDialog();
        } else {
            iDialogUI = new PhoneDialog();
        }
        // The dialog is shown first and then filled by updateDialog, which needs iDialogUI to be
        // set already.
        iDialogUI.show();
        updateDialog();

    }

    @Override
    protected void onResume() {
        UpgradeLog.logInfo(TAG, "onResume sActivityIsOk："+VivoUpgradeActivityDialog.isActive());
        super.onResume();
        // The notification is refreshed only when a dialog exists; the config's notification must
        // be an UpgradeNotification for the cast.
        if (iDialogUI != null) {
            UpgradeLog.logInfo("SdkDialog", "onResume");
            INotification notification = UpgradeConfigHolder.upgradeConfig.notification;
            if (notification == null) {
                UpgradeLog.logInfo("SdkDialog", "onResume iNotification==null");
            } else {
                Context context = ModuleBridgeHolder.manager.getContext();
                ((UpgradeNotification) notification).refresh(context);
            }
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode,newConfig);
        // Multi-window changes are forwarded only when a callback is registered in the upgrade
        // config.
        OnActivityMultiWindowChangedCallback cb = UpgradeConfigHolder.upgradeConfig.multiWindowCallback;
        if(cb!=null){
            UpgradeLog.logDebug(TAG, "callback from upgrade:onActivityMultiWindowChanged");
            cb.onActivityMultiWindowChanged(this,isInMultiWindowMode);
        }

        UpgradeLog.logInfo(TAG, "onMultiWindowModeChanged sdk:"+Build.VERSION.SDK_INT);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        UpgradeLog.logInfo(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Lets the dialog store its info before the system may destroy the activity.
        if (iDialogUI != null) {
            ((BaseUpgradeDialog) iDialogUI).saveDialogInfo();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UpgradeLog.logDebug(TAG, "onConfigurationChanged");
        // Any configuration change hides the dialog.
        if (iDialogUI != null) {
            iDialogUI.hide();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        UpgradeLog.logInfo(TAG,"onUserLeaveHint");
        if (iDialogUI != null) {
            BaseUpgradeDialog dialog = (BaseUpgradeDialog) iDialogUI;
            UpgradeLog.logInfo("SdkDialog", "clickHome");
            String message;
            // Foldable devices never map Home to the left button.
            if ("foldable".equals(SystemUtils.getDeviceType())) {
                message = "DEVICE_FOLDABLE , abort";
            } else {
                INotification notification = UpgradeConfigHolder.upgradeConfig.notification;
                if (notification == null) {
                    message = "iNotification==null";
                } else {
                    Context context = ModuleBridgeHolder.manager.getContext();
                    UpgradeNotification upgradeNotification = (UpgradeNotification) notification;
                    boolean notificationsEnabled = upgradeNotification.areNotificationsEnabled(context);
                    boolean hasDownloadingTask = DownloadManagerHolder.instance.hasTasks();
                    boolean notificationShowing = upgradeNotification.notificationShown;
                    // Home counts as the left button only while a download task exists, no
                    // notification is showing and notifications are enabled.
                    if (hasDownloadingTask && !notificationShowing && notificationsEnabled) {
                        // 左侧按钮为后台下载时，按 Home 键等同点击该按钮
                        DialogConfig dialogConfig = dialog.dialogInfo;
                        // Key 11 holds the left button's text resource. A null map goes straight
                        // to the click; a present map with key 11 missing, or whose text differs
                        // from the string for id 18, only logs.
                        HashMap textResMap = dialogConfig != null ? dialogConfig.values : null;
                        Integer leftBtnText = textResMap != null ? (Integer) textResMap.get(11) : null;
                        if (textResMap != null && (leftBtnText == null
                                || !ExtendUtils.getString(leftBtnText.intValue()).equals(ExtendUtils.getString(18)))) {
                            message = "leftBtnText is not back download \uff1a" + leftBtnText;
                        } else {
                            // The click goes to positiveButton, and the early return skips the log
                            // below.
                            TextColorTarget leftButton = dialog.positiveButton;
                            if (leftButton != null && leftButton.getView() != null) {
                                dialog.positiveButton.getView().performClick();
                            }
                            return;
                        }
                    } else {
                        message = "hasDownloadingTask is " + hasDownloadingTask
                                + "  isNotificationShowing " + notificationShowing
                                + " areNotificationsEnabled is " + notificationsEnabled;
                    }
                }
            }
            // Logs why Home was not turned into a click.
            UpgradeLog.logInfo("SdkDialog", message);
        }
    }



    /**
     * Called from the touch handler; also available to other code that needs to close the dialog
     * activity.
     */
    public void innerFinishActivity() {
        // Released before finish(), while this instance is still the registered one.
        releaseSelf(this);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsForeground = true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsForeground = false;
    }

    @Override
    protected void onDestroy() {
        // enabledFlag is cleared before dismiss, and both happen before super.onDestroy while the
        // window still exists.
        if (iDialogUI != null) {
            BaseUpgradeDialog dialog = (BaseUpgradeDialog) iDialogUI;
            UpgradeLog.logInfo("SdkDialog", "dismissDialog");
            CompatDialog compatDialog = dialog.dialog;
            if (compatDialog != null) {
                dialog.enabledFlag = false;
                compatDialog.dismiss();
            }
        }
        super.onDestroy();

        // Clears the static references only if they still point at this instance.
        releaseSelf(this);

        if (iDialogUI != null) {
            AtomicBoolean whetherDestroyDownload = DownloadStateStore.queryStopped;
            // Runs after release, so the cancelable state follows queryStopped at destroy time.
            iDialogUI.setCancelable(whetherDestroyDownload.get());
        }
    }


    /**
     * 刷新对话框内容
     */
    public void updateDialog() {

        // No-op when creation was aborted and no dialog was built.
        if (iDialogUI != null) {
            ((BaseUpgradeDialog) iDialogUI).updateDialog();
        }
    }

    /**
     * Returns null if onCreate aborted before choosing a dialog.
     */
    public DialogController getiDialogUI(){
        return  iDialogUI;
    }
}
