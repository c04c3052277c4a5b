package com.vivo.connect.discovery;

/** Stand-in for the ConnectBase SDK scan callback; calls arrive on the main thread. */
public interface ScanCallback {

    void onFound(String deviceId, ScanInfo scanInfo);

    void onLost(String deviceId);
}
