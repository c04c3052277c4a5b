package com.vivo.connect;

/** Stand-in for the ConnectBase SDK connection callback; calls arrive on the main thread. */
public interface ConnectionCallback {

    void onConnectionInitiated(String deviceId, ConnectionInfo info);

    void onConnectionResult(String deviceId, ConnectionResult result);

    void onDisconnected(String deviceId, int reason);

    void onTransferLayerSwitched(String deviceId, SwitchLayerResult result);
}
