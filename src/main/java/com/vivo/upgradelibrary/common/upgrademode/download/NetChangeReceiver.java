/*
 * Listens for connectivity broadcasts below Lollipop for a NetworkChangeMonitor and turns them
 * into download retries. onReceive ignores other actions, then checks the mobile and Wi-Fi network
 * states separately, calling the task's mobile retry when mobile is connected and its Wi-Fi retry
 * when Wi-Fi is connected, so both may run for one broadcast. Any exception while reading the
 * states is caught and only logged.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.upgradelibrary.common.log.UpgradeLog;

public final class NetChangeReceiver extends BroadcastReceiver {
  /**
   * The monitor holding the task to retry; unregisterNetworkListener nulls its receiver field
   * through this reference.
   */
  public final NetworkChangeMonitor owner;

  public NetChangeReceiver(NetworkChangeMonitor monitor) {
    owner = monitor;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    UpgradeLog.logDebug("NetWorkChangeUtils", "net workchange");
    if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
      return;
    }
    try {
      ConnectivityManager conn =
              (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      // A device without a mobile radio has no mobile network info, so gprs is then null.
      NetworkInfo mobileInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
      NetworkInfo.State gprs = null == mobileInfo ? null : mobileInfo.getState();
      // A null Wi-Fi info or manager throws here, and the catch below logs it, so that broadcast
      // retries nothing.
      NetworkInfo.State wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
      // Comparing the constant first keeps a null gprs from throwing.
      if (NetworkInfo.State.CONNECTED == gprs) {
        UpgradeLog.logDebug("NetWorkChangeUtils", "NetWorkChange21Below: mobile");
        if (null != owner.downloadTask) {
          owner.downloadTask.retryMobileDownload();
        }
      } else {
        UpgradeLog.logDebug("NetWorkChangeUtils", "NetWorkChange21Below: change");
      }
      if (NetworkInfo.State.CONNECTED == wifi) {
        UpgradeLog.logDebug("NetWorkChangeUtils", "NetWorkChange21Below: wifi");
        if (null != owner.downloadTask) {
          owner.downloadTask.retryWifiDownload();
        }
      }
    } catch (Exception e) {
      UpgradeLog.logDebugWithException("NetWorkChangeUtils", "Exception:" + e, e);
    }
  }
}
