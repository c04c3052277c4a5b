/*
 * Runs the setup and outcome handling for one package download on top of BaseDownload. canStart
 * prepares a run by optionally binding the app store and taking a partial wake lock, then decides
 * whether the transfer must go ahead or can settle at once, passing most settled outcomes to
 * handleResult. handleResult reports each result, posts success or cancel tasks to the main
 * handler, and on a network failure reruns the download directly up to five times. After that it
 * registers a NetworkChangeMonitor, whose listeners call retryMobileDownload or retryWifiDownload
 * to resume through DownloadManagerHolder.instance, with separate caps of three and thirty
 * attempts. The counters and the pendingRetry flag are read and written from these different
 * threads and callbacks.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.PathManagerHolder;
import com.vivo.upgradelibrary.common.report.IReportManager;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.common.utils.VersionUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadTask extends BaseDownload {
  /**
   * Direct reruns after a network failure; handleResult reruns only while this is below 5.
   */
  public int retryCount;
  /**
   * Counts retryMobileDownload calls made while resumed: values 0 to 2 resume the task, and
   * exactly 3 triggers the failure report.
   */
  public int mobileRetryCount = 0;
  /**
   * Wi-Fi resume attempts, capped at 30; once reached, handleResult also fails network errors at
   * once instead of retrying.
   */
  public final AtomicInteger wifiRetryCount = new AtomicInteger(0);
  /**
   * True while waiting for a network change after direct reruns ran out; a later success is then
   * reported with "0" instead of "1".
   */
  public final AtomicBoolean pendingRetry = new AtomicBoolean(false);
  public final AtomicBoolean isRunning = new AtomicBoolean(false);
  /**
   * Cleared at the start of every handleResult call.
   */
  public final AtomicBoolean isHandling = new AtomicBoolean(false);
  public PowerManager.WakeLock wakeLock;
  /**
   * Elapsed-realtime mark set in canStart, from which a success computes updateInfo.requestTime.
   */
  public long startTimeMillis;

  /**
   * Returns true only when the file still has to be fetched: the target is missing, its length
   * differs from totalSize, or a complete ".patch" target was deleted so it is fetched again. For
   * example, with totalSize 1000 a 400-byte target returns true, while a 1000-byte non-patch
   * target settles as code 0 without downloading. Other false returns first run handleResult,
   * except when the manager is not runnable and ranges are unsupported, which returns false with
   * no result.
   */
  @Override
  public final boolean canStart() {
    DownloadState result;
    UpgradeLog.logDebug("DownloadTask", "start download " + targetFile + " in thread " + Process.myTid());

    startTimeMillis = SystemClock.elapsedRealtime();
    if (null != updateInfo) {
      IReportManager reportManager = ModuleBridgeHolder.manager.getReporter();
      CommonUtils.printUpdateInfo(updateInfo);
    }
    if (installer != null) {
      // Clears a cancel flag left from an earlier run; store binding is tried only when
      // isAppStoreAvailable reports false and the storage root is readable and writable.
      installer.setCancelled(false);

      Context context = ModuleBridgeHolder.manager.getContext();
      if (!CommonUtils.isAppStoreAvailable(context)) {
        String mExternalStorageDirectoryPath;
        try {
          mExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().getPath();
        } catch (Exception e) {
          UpgradeLog.logError("PathManager", "getExternalStorageDirectoryPath error!!!");
          // Fallback root used only when the platform call throws.
          mExternalStorageDirectoryPath = "/storage/emulated/0";
        }
        File dir = new File(mExternalStorageDirectoryPath);
        if (dir.canRead() && dir.canWrite()) {
          installer.bindAppStore();
        } else {
          UpgradeLog.logDebug("DownloadTask", "tryBindAppStore no ExternalStorage");
        }
      }
    }

    try {
      Context context = ModuleBridgeHolder.manager.getContext();
      PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      if (powerManager != null) {
        // Ten minutes in milliseconds (600000); the timed acquire makes the lock expire on its own
        // after that.
        int timeoutMillis = 10 * 60 * 1000;
        wakeLock = powerManager
            .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "icupgrade:download_tag");
        // With reference counting, each acquire needs a matching release before the lock is freed.
        wakeLock.setReferenceCounted(true);
        wakeLock.acquire(timeoutMillis);
      } else {
        UpgradeLog.logError("DownloadTask", "PowerManager is null");
      }
    } catch (Exception e) {
      UpgradeLog.logError("DownloadTask", "get PowerManager error!");
    }

    // Cancel checks run before any size or file checks, so a cancelled task never touches the
    // files.
    if (cancelled) {
      result = new DownloadState(5, "cancel download");
    } else if (isRangeSupported && !DownloadManagerHolder.instance.isRunnable()) {
      UpgradeLog.logDebug("BaseDownload", "someone called CancleDownload ,so stop");
      result = new DownloadState(5, "cancel download,stop");
    } else if (!DownloadManagerHolder.instance.isRunnable()) {
      return false;
    } else {
      // Background priority is set only on the path that may go on to download.
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
      if (totalSize == 0) {
        result = new DownloadState(4, "total download is 0");
      } else if (tempFile == null || targetFile == null) {
        result = new DownloadState(4, "unknown error");
      } else if (!targetFile.exists() || targetFile.length() != totalSize) {
        return true;
      } else {
        if (targetFile.getName().endsWith(".patch")) {
          PathManagerHolder.pathManager.deleteFile(targetFile.getAbsolutePath());
          UpgradeLog.logDebug("BaseDownload", "patch file is exits,delete and go on");
          return true;
        } else {
          // The target is already complete and not a patch, so it counts as success.
          result = new DownloadState(0, "0");
        }
      }
    }
    handleResult(result);
    return false;
  }

  /**
   * Called by the network listeners when a cellular connection appears, and ignored unless
   * hasResumed. Since the counter grows on every call, calls four (count 3) reports failure code
   * 25 once, and calls from the fifth on do nothing.
   */
  public final void retryMobileDownload() {
    UpgradeLog.logDebug("DownloadTask", "connect mobile and mobile retry times：" + mobileRetryCount);
    if (!hasResumed) {
      return;
    }
    int maxRetryTimes = 3;
    if (mobileRetryCount < maxRetryTimes) {
      DownloadManagerHolder.instance.resumeTask(packageName, false);
    }
    if (mobileRetryCount == maxRetryTimes) {
      String exceptionMsg = "Exception:" + lastIoException;
      IReportManager reportManager = ModuleBridgeHolder.manager.getReporter();
      reportManager.reportDownloadResult(packageName, updateInfo, false, String.valueOf(25), exceptionMsg, "");
    }
    mobileRetryCount++;
  }

  /**
   * Routes a finished state by its code: 5 reports and posts a cancel task, 0 records timing,
   * reports success and posts DownloadSuccessTask, 2 drives the retries, and any other code goes
   * to dispatchResult.
   */
  public final void handleResult(DownloadState downloadState) {
    isHandling.set(false);
    // The network listener stays registered only for code 2, because that case may wait for a
    // network change.
    if (downloadState.code != 2) {
      unregisterNetworkListener();
    }
    String absolutePath;
    IReportManager reportManager;
    boolean wifiAutoDownload;
    switch (downloadState.code) {
      case 5:
        pendingRetry.set(false);
        IReportManager reportManager1 = ModuleBridgeHolder.manager.getReporter();
        reportManager1.reportDownloadResult(packageName, updateInfo, false, String.valueOf(downloadState.code), downloadState.msg, "");
        mainHandler.post(new DownloadCancelTask(this));
        break;
      case 0:
        if (updateInfo != null) {
          updateInfo.requestTime = SystemClock.elapsedRealtime() - startTimeMillis;
        }
        if (null != targetFile) {
          absolutePath = targetFile.getAbsolutePath();
          if (absolutePath != null && absolutePath.endsWith(".patch")) {
            // A patch target is handed on and reported through the path from getPatchPath, not its
            // own file path.
            absolutePath = PathManagerHolder.pathManager.getPatchPath(packageName);
            reportManager = ModuleBridgeHolder.manager.getReporter();
            boolean hasRetry = pendingRetry.get();
            // The last report field is "0" when the success came after waiting for the network and
            // "1" otherwise.
            reportManager.reportDownloadResult(packageName, updateInfo, true, "", "", hasRetry ? "0" : "1");
            mainHandler.post(new DownloadSuccessTask(this, absolutePath));
          } else {
            reportManager = ModuleBridgeHolder.manager.getReporter();
            wifiAutoDownload = pendingRetry.get();
            reportManager.reportDownloadResult(packageName, updateInfo, true, "", "", wifiAutoDownload ? "0" : "1");
            mainHandler.post(new DownloadSuccessTask(this, absolutePath));
          }
        }
        // When targetFile is null no success task is posted, but the flag is still cleared.
        pendingRetry.set(false);
        break;
      case 2:
        UpgradeLog.logDebug("DownloadTask", "download network failed and retrytimes is " + retryCount);
        // Once thirty Wi-Fi resumes have been spent, further network failures fail at once.
        if (wifiRetryCount.get() >= 30) {
          pendingRetry.set(false);
          dispatchResult(downloadState);
          return;
        }
        // Values 0 to 4 allow five reruns; run() executes on the current thread, so each rerun
        // nests one call deeper. For example, retryCount 4 becomes 5 and reruns, and the next
        // failure takes the waiting path.
        if (retryCount < 5) {
          pendingRetry.set(false);
          retryCount++;
          run();
        } else {
          // Out of direct retries: wait for a network change before reporting the failure
          if (hasResumed) {
            // The monitor is reused, and registerNetworkListener ignores a second registration
            // while a listener is held.
            if (null == networkMonitor) {
              networkMonitor = new NetworkChangeMonitor(this);
            }
            Context context = ModuleBridgeHolder.manager.getContext();
            networkMonitor.registerNetworkListener(context);
            pendingRetry.set(true);
            // After 6000 ms DownloadFailedCheckTask receives the original state; in the meantime a
            // network callback may resume the task.
            mainHandler.postDelayed(new DownloadFailedCheckTask(this, downloadState), 6000L);
            return;
          }
          // A task that was never resumed does not wait for the network and fails straight away.
          dispatchResult(downloadState);
        }
        break;
      default:
        pendingRetry.set(false);
        dispatchResult(downloadState);
        break;
    }
  }

  /**
   * Called by the network listeners on a Wi-Fi connection, and ignored unless hasResumed. Counts 0
   * to 29 each resume once and add one; at 30 the listener is removed and, if canRetry allows,
   * code 24 goes through handleResult's default branch to dispatchResult.
   */
  public final void retryWifiDownload() {
    UpgradeLog.logDebug("DownloadTask", "connect wifi and wifi retry times：" + wifiRetryCount.get());
    if (!hasResumed) {
      return;
    }
    int wifiRetryTime = wifiRetryCount.get();
    int maxRetryTimes = 30;
    if (wifiRetryTime < maxRetryTimes) {
      UpgradeLog.logDebug("DownloadTask", "continue download");
      DownloadManagerHolder.instance.resumeTask(packageName, true);
      wifiRetryCount.set(wifiRetryTime + 1);
    } else {
      unregisterNetworkListener();
      if (DownloadManagerHolder.instance.canRetry(packageName)) {
        DownloadState downloadState = new DownloadState(24, "Exception:" + lastIoException);
        handleResult(downloadState);
      }
    }
  }

  /**
   * Detaches whichever listener the monitor holds, using the same version check as registration;
   * clearing the held field lets the monitor register again later.
   */
  public final void unregisterNetworkListener() {
    NetworkChangeMonitor monitor = networkMonitor;
    if (null == monitor) {
      return;
    }
    Context context = ModuleBridgeHolder.manager.getContext();
    if (context != null) {
      if (VersionUtils.isBelowLollipop()) {
        NetChangeReceiver receiver = monitor.receiver;
        if (receiver != null) {
          context.unregisterReceiver(receiver);
          // receiver.owner is this same monitor, so this nulls monitor.receiver.
          receiver.owner.receiver = null;
        }
      } else {
        NetChangeCallback callback = monitor.networkCallback;
        if (callback != null) {
          // On success unregisterCallback nulls monitor.networkCallback itself.
          callback.unregisterCallback(context);
        }
      }
      UpgradeLog.logDebug("NetWorkChangeUtils", "unregister NetWorkChangeUtils");
    }
  }
}
