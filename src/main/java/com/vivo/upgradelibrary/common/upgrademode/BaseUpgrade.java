package com.vivo.upgradelibrary.common.upgrademode;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.AppPackageHolder;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConstants;
import com.vivo.upgradelibrary.common.modulebridge.DownloadStateHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.PathManagerHolder;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeConfigHolder;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.sharedpreference.SharedPreferenceHolder;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadExecutor;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadListener;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManager;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManagerHolder;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadState;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadTask;
import com.vivo.upgradelibrary.common.upgrademode.download.ProgressListener;
import com.vivo.upgradelibrary.common.upgrademode.install.utils.ApkInstallUtils;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.IgnoreVersionUtils;
import com.vivo.upgradelibrary.common.utils.Md5CheckTask;
import com.vivo.upgradelibrary.common.utils.Sha256Task$Mode;
import com.vivo.upgradelibrary.moduleui.notification.UpgradeNotification;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.appdialog.TransparentActivity;

import java.io.File;

/**
 * One upgrade in progress, created by UpgradeManager.doUpdate for the answer's level (see
 * UpgrageModleHelper's table). It downloads the package (DownloadTask), checks its SHA-256,
 * and installs it; the mode classes decide what the user sees on the way: the dialog, the
 * notification, or nothing until the package is ready.
 */
public abstract class BaseUpgrade implements UpgradeModel, DownloadListener, ProgressListener, OnMd5TaskListener {
    protected static final String TAG = "BaseUpgrade";
    public final UpgradeParams params;
    public final Context context;
    public final AppUpdateInfo updateInfo;
    public final UpgradeDialogHelper dialogHelper;
    public DownloadTask downloadTask;
    /**
     * The package that passed its check, once there is one.
     */
    public String apkPath;
    public int progress;

    protected BaseUpgrade(UpgradeParams params) {
        this.params = params;
        this.context = params.context;
        this.updateInfo = params.updateInfo;
        this.dialogHelper = new UpgradeDialogHelper(this);
    }

    /**
     * Begins this mode's flow.
     */
    public abstract void startUpgrade();

    /**
     * Silent modes download without dialog or notification.
     */
    protected boolean isSilent() {
        return false;
    }

    /**
     * A forced upgrade offers no "later": refusing it quits the app.
     */
    public boolean isForced() {
        return false;
    }

    /**
     * What happens once the downloaded package passed its check.
     */
    protected abstract void onPackageReady(String path);

    @Override
    public int getUpgradeLevel() {
        return params.level;
    }

    @Override
    public AppUpdateInfo getAppupdateInfo() {
        return updateInfo;
    }

    public String getPackageName() {
        String pkgName = updateInfo.getPkgName();
        return TextUtils.isEmpty(pkgName) ? AppPackageHolder.appPackageInfo.getPackageName() : pkgName;
    }

    /**
     * Whether the user asked for this query (UpgrageModleHelper.FLAG_CHECK_BY_USER); then an
     * ignored version is shown anyway.
     */
    public static boolean isUserQuery() {
        return (BridgeConstants.flags & UpgrageModleHelper.FLAG_CHECK_BY_USER) == UpgrageModleHelper.FLAG_CHECK_BY_USER;
    }

    /**
     * The complete package already on disk (right size) is checked again instead of downloaded.
     */
    public boolean checkDownloadedPackage() {
        File apk = new File(PathManagerHolder.pathManager.getApkPath(getPackageName()));
        if (updateInfo.size > 0 && apk.isFile() && apk.length() == updateInfo.size) {
            UpgradeLog.logDebug(TAG, "package already downloaded: " + apk);
            verify(apk.getAbsolutePath());
            return true;
        }
        return false;
    }

    public static UpgradeNotification getNotification() {
        INotification notification = UpgradeConfigHolder.upgradeConfig.notification;
        return notification instanceof UpgradeNotification ? (UpgradeNotification) notification : null;
    }

    protected void notify(int code) {
        UpgradeNotification notification = getNotification();
        if (notification != null && !isSilent()) {
            notification.setProgress(code);
        }
    }

    /**
     * Downloads the whole package (or the patch the answer offers) into the upgrade folder,
     * resuming what an earlier try left in the temporary file.
     */
    public void startDownload() {
        String pkgName = getPackageName();
        DownloadManager manager = DownloadManagerHolder.instance;
        if (manager.isTaskDownloading(pkgName)) {
            UpgradeLog.logDebug(TAG, "already downloading " + pkgName);
            return;
        }
        boolean patch = !TextUtils.isEmpty(updateInfo.patch);
        DownloadTask task = new DownloadTask();
        task.packageName = pkgName;
        task.updateInfo = updateInfo;
        task.originalUrl = updateInfo.durl;
        boolean padding = patch && !TextUtils.isEmpty(updateInfo.padding);
        task.totalSize = padding ? updateInfo.paddingSize : patch ? updateInfo.patchSize : updateInfo.size;
        String target = patch ? PathManagerHolder.pathManager.getPatchPath(pkgName)
                : PathManagerHolder.pathManager.getApkPath(pkgName);
        task.targetFile = new File(target);
        File tempDir = new File(context.getFilesDir(), "downloadopt");
        task.tempFile = new File(tempDir, "uppre-" + pkgName + "-" + updateInfo.vercode + (patch ? ".patch" : ".apk"));
        task.isRangeSupported = true;
        task.hasResumed = true;
        task.manualFlag = isUserQuery() ? "1" : "";
        task.downloadListener = this;
        task.callback = this;
        task.installer = ModuleBridgeHolder.manager.installer;
        downloadTask = task;
        synchronized (manager) {
            manager.tasks.put(pkgName, task);
        }
        DownloadStateHolder.downloadState.setEnabled(pkgName, true);
        UpgradeNotification notification = getNotification();
        if (notification != null && !isSilent()) {
            notification.suppressRecovery = false;
            notification.fileSize = task.totalSize;
            notification.setProgress(UpgradeNotification.NOTIFY_ENABLED);
        }
        if (!isSilent()) {
            dialogHelper.showDownloadingDialog(0);
        }
        task.isHandling.set(true);
        DownloadExecutor.threadPool.submit(task);
    }

    public void cancelDownload() {
        DownloadManagerHolder.instance.cancelTask(getPackageName());
    }

    @Override
    public void stopUpgrade() {
        UpgradeLog.logDebug(TAG, "stop upgrade level " + getUpgradeLevel());
        DownloadTask task = downloadTask;
        if (task != null) {
            // Stopped by a newer upgrade: the listeners of this one are let go.
            task.downloadListener = null;
            task.callback = null;
            task.cancelDownload(false);
        }
        UpgradeNotification notification = getNotification();
        if (notification != null) {
            notification.cancelNotification();
        }
    }

    @Override
    public void prepareDownload(float total) {
        onProgressUpdate(total, false);
    }

    @Override
    public void onProgressUpdate(float fraction, boolean isPendingRetry) {
        int percent = (int) (fraction * 100);
        if (percent == progress || isSilent()) {
            progress = percent;
            return;
        }
        progress = percent;
        notify(percent);
        UpgradeConfigHolder.upgradeConfig.getDialogBridge().sendProgress(percent);
    }

    @Override
    public void onDownloadSuccess(String path) {
        UpgradeLog.logDebug(TAG, "download success " + path);
        notify(UpgradeNotification.NOTIFY_OVER);
        verify(path);
    }

    /**
     * Checks the package against the answer's SHA-256 off the main thread; onMd5Result follows.
     */
    public void verify(String path) {
        PackageInfo packageInfo = AppPackageHolder.appPackageInfo.packageInfo;
        String sourceDir = packageInfo == null ? "" : packageInfo.applicationInfo.sourceDir;
        Md5CheckTask task = new Md5CheckTask(Sha256Task$Mode.CHECK_MD5);
        task.listener = this;
        task.startTask(path, updateInfo.getSha256(), "", sourceDir);
    }

    @Override
    public void onMd5Result(String result) {
        if (TextUtils.isEmpty(result)) {
            UpgradeLog.logError(TAG, "package check failed");
            PathManagerHolder.pathManager.deleteFile(PathManagerHolder.pathManager.getApkPath(getPackageName()));
            DownloadStateHolder.downloadState.setProgress(60, getPackageName());
            notify(UpgradeNotification.NOTIFY_CHECK_FAILED);
            onFailed(17);
            return;
        }
        apkPath = result;
        notify(UpgradeNotification.NOTIFY_CHECK_SUCCESS);
        onPackageReady(result);
    }

    @Override
    public void onDownloadFailed(DownloadState downloadState) {
        UpgradeLog.logError(TAG, "download failed " + downloadState);
        int code = downloadState == null ? 1 : downloadState.code;
        if (code == 3) {
            notify(UpgradeNotification.NOTIFY_DISK_FAILED);
            onFailed(20);
        } else if (code == 21 || code == 26) {
            // The patch can't be applied: the next try downloads the whole package.
            updateInfo.patch = null;
            updateInfo.padding = null;
            notify(UpgradeNotification.NOTIFY_PATCH_FAILED);
            onFailed(17);
        } else if (code == 23) {
            notify(UpgradeNotification.NOTIFY_END_FILE_FAILED);
            onFailed(17);
        } else {
            notify(UpgradeNotification.NOTIFY_NET_FAILED);
            onFailed(16);
        }
    }

    @Override
    public void onDownloadCancel() {
        notify(UpgradeNotification.NOTIFY_CANCELED);
    }

    /**
     * A failed download or check: the dialog offers to try again (silent modes wait for the next
     * query).
     */
    protected void onFailed(int errorTextId) {
        if (!isSilent()) {
            dialogHelper.showFailedDialog(errorTextId);
        }
    }

    /**
     * Remembers this version as ignored: later automatic queries don't show it.
     */
    public void ignoreVersion() {
        SharedPreferences preferences = SharedPreferenceHolder.manager.preferences;
        if (preferences == null) {
            return;
        }
        IgnoreVersionUtils.countIgnoreAndCheck(updateInfo);
        preferences.edit().putBoolean("vivo_upgrade_dialog_ignore_state_" + updateInfo.vercode, true).commit();
    }

    /**
     * Whether the dialog for this answer stays hidden because the user ignored its version.
     */
    public boolean isIgnored() {
        return !isUserQuery() && IgnoreVersionUtils.isVersionIgnored(updateInfo);
    }

    /**
     * Hands the checked package to the system installer; the versions written here let
     * UpgradeReportRunnable report the upgrade once the new version runs.
     */
    public boolean install(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        recordInstall(isSilent() ? "silent" : "dialog");
        notify(UpgradeNotification.NOTIFY_INSTALL);
        return TransparentActivity.startInstallActivity(context, path);
    }

    /**
     * Installs without the installer's screen where the app may (ApkInstallUtils.installSilently).
     */
    public boolean installSilently(String path) {
        recordInstall("silent");
        return ApkInstallUtils.installSilently(context, path);
    }

    public void recordInstall(String way) {
        DownloadStateHolder.downloadState.setStageProgress(80, getPackageName());
        SharedPreferences preferences = SharedPreferenceHolder.manager.preferences;
        if (preferences == null) {
            return;
        }
        preferences.edit()
                .putInt("vivo_upgrade_level", updateInfo.level)
                .putInt("vivo_upgrade_origin_level", updateInfo.originalLevel)
                .putInt("vivo_upgrade_pref_version_code", (int) AppPackageHolder.appPackageInfo.getVersionCode())
                .putInt("vivo_upgrade_new_version_code", updateInfo.vercode)
                .putLong("vivo_upgrade_setup_time", SystemClock.elapsedRealtime())
                .putString("vivo_upgrade_setup_way", way)
                .commit();
    }

    public void exitApp(boolean byInstall) {
        ExtendUtils.exitApp(byInstall, params.exitCallback);
    }
}
