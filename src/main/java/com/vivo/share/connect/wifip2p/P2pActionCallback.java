package com.vivo.share.connect.wifip2p;

import android.net.wifi.p2p.WifiP2pManager;

import app.log.AppLog;

/** Logs the outcome of a Wi-Fi P2P request under the caller's tag and the request's name. */
public class P2pActionCallback implements WifiP2pManager.ActionListener {

    private final String tag;
    private final String action;

    public P2pActionCallback(String tag, String action) {
        this.tag = tag;
        this.action = action;
    }

    @Override
    public void onSuccess() {
        AppLog.info(tag, action + " succeeded.");
    }

    @Override
    public void onFailure(int reason) {
        AppLog.warn(tag, action + " failed, reason = " + reason);
    }
}
