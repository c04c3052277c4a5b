/*
 * Registers at most one network-change listener for a DownloadTask and keeps the handles needed to
 * remove it later. Below Lollipop it registers a NetChangeReceiver for connectivity broadcasts;
 * otherwise it registers a NetChangeCallback with the ConnectivityManager. Both listeners report
 * back through this monitor to the task's retry methods, and
 * DownloadTask.unregisterNetworkListener clears the held field so that a later registration can
 * proceed.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.utils.VersionUtils;

public final class NetworkChangeMonitor {
  public final DownloadTask downloadTask;
  /**
   * Filled lazily by NetChangeCallback.onAvailable, not by registration.
   */
  public ConnectivityManager connectivityManager;
  public NetChangeReceiver receiver;
  public NetChangeCallback networkCallback;

  public NetworkChangeMonitor(DownloadTask downloadTask) {
    this.downloadTask = downloadTask;
  }

  public final void registerNetworkListener(final Context context) {
    // A held receiver or callback means a listener is already registered, so repeated calls add
    // nothing.
    if (context == null || receiver != null || networkCallback != null) {
      return;
    }
    if (downloadTask == null) {
      return;
    }
    if (VersionUtils.isBelowLollipop()) {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      if (null == receiver) {
        receiver = new NetChangeReceiver(this);
      }
      context.registerReceiver(receiver, intentFilter);
      UpgradeLog.logDebug("NetWorkChangeUtils", "register mNet21Below");
    } else {
      // The request adds no transports of its own, so the callback can hear about both cellular
      // and Wi-Fi networks.
      NetworkRequest networkRequest = new NetworkRequest.Builder()
          .build();
      try {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivityManager) {
          if (null == networkCallback) {
            networkCallback = new NetChangeCallback(this);
          }
          connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
          UpgradeLog.logDebug("NetWorkChangeUtils", "register mNet21Up");
        }
      } catch (Exception e) {
        // Clearing the callback after a failure lets a later call try the registration again.
        networkCallback = null;
        UpgradeLog.logDebugWithException("NetWorkChangeUtils", "Exception:" + e, e);
      }
    }
  }
}
