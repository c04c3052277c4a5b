/*
 * Listens for network changes on Lollipop and later for a NetworkChangeMonitor and turns them into
 * download retries. onAvailable reads the new network's capabilities through a ConnectivityManager
 * cached on the monitor, then calls the task's mobile retry for a cellular transport and its Wi-Fi
 * retry for a Wi-Fi transport. The two checks are separate, so a network with both transports
 * triggers both retries in that order. unregisterCallback detaches the callback and clears the
 * monitor's reference so it can be registered again.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;

public final class NetChangeCallback extends ConnectivityManager.NetworkCallback {
  /**
   * The monitor whose task is retried and whose networkCallback and connectivityManager fields
   * this class writes.
   */
  public final NetworkChangeMonitor owner;

  public NetChangeCallback(NetworkChangeMonitor monitor) {
    owner = monitor;
  }

  public final void unregisterCallback(Context context) {
    try {
      ConnectivityManager connectivityManager =
              (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (null != connectivityManager) {
        connectivityManager.unregisterNetworkCallback(this);
        // Cleared only after a successful unregister; if the platform call throws, the field stays
        // set and the monitor keeps treating itself as registered.
        owner.networkCallback = null;
      }
    } catch (Exception e) {
      UpgradeLog.logDebugWithException("NetWorkChangeUtils", "Exception:" + e, e);
    }
  }

  @Override
  public final void onAvailable(android.net.Network network) {
    super.onAvailable(network);
    UpgradeLog.logDebug("NetWorkChangeUtils", "NetWorkChange21Up: onAvailable");
    Context context = ModuleBridgeHolder.manager.getContext();
    if (context == null) {
      return;
    }
    // The manager is looked up once and cached on the monitor for later callbacks.
    if (null == owner.connectivityManager) {
      try {
        owner.connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      } catch (Exception e) {
        UpgradeLog.logDebugWithException("NetWorkChangeUtils", "Exception:" + e, e);
      }
    }
    if (null == owner.connectivityManager) {
      UpgradeLog.logDebug("NetWorkChangeUtils", "get ConnectivityManager failed!!!");
      return;
    }
    NetworkCapabilities networkCapabilities =
            owner.connectivityManager.getNetworkCapabilities(network);
    if (null == networkCapabilities) {
      UpgradeLog.logDebug("NetWorkChangeUtils", "get networkCapabilities failed!!!");
      return;
    }
    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
      UpgradeLog.logDebug("NetWorkChangeUtils", "NetWorkChange21Up: mobile");
      if (null != owner.downloadTask) {
        owner.downloadTask.retryMobileDownload();
      }
    } else {
      UpgradeLog.logDebug("NetWorkChangeUtils", "NetWorkChange21Up: change");
    }
    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
      UpgradeLog.logDebug("NetWorkChangeUtils", "NetWorkChange21Up: wifi");
      if (null != owner.downloadTask) {
        owner.downloadTask.retryWifiDownload();
      }
    }
  }

  @Override
  public final void onLost(android.net.Network network) {
    super.onLost(network);
    UpgradeLog.logDebug("NetWorkChangeUtils", "NetWorkChange21Up: onLost");
  }
}
