/*
 * Reacts to a process-killed broadcast by removing any Wi-Fi P2P group that may remain and then
 * resetting the stored connection states. Each received intent is logged, but only the matching
 * action triggers cleanup. If the P2P service or channel is unavailable, the group removal is
 * skipped and the state reset still runs.
 */
package com.vivo.share.connect.wifip2p.deputy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import com.vivo.share.connect.wifip2p.P2pActionCallback;

import p2p.WifiP2pChannelUtils;

import app.log.AppLog;

import state.ConnectionStateHelper;

/**
 * 广播接收器，收到进程被杀的广播后移除已有的组并重置连接状态
 */

public class PhoenixReceiver extends BroadcastReceiver {
    private static final String TAG = "Phoenix";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        AppLog.debug(TAG, "onReceive: " + action);
        if ("com.vivo.jaldavan.intent.action.PROCESS_KILLED".equals(action)) {
            // 移除之前可能存在的组
            WifiP2pManager p2pManager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
            if (p2pManager != null) {
                // A fresh channel on the main looper serves just this removeGroup request and is
                // released right after the request is issued; the outcome arrives through the
                // callback.
                WifiP2pManager.Channel channel = p2pManager.initialize(context, Looper.getMainLooper(), null);
                if (channel != null) {
                    AppLog.info(TAG, "Removing exist group.");
                    p2pManager.removeGroup(channel, new P2pActionCallback(TAG, "Remove group"));
                    WifiP2pChannelUtils.release(p2pManager, channel);
                }
            }
            AppLog.info(TAG, "Resetting states...");
            ConnectionStateHelper.resetStates(context);
        }
    }
}
