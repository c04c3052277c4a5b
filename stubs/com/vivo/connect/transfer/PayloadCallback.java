package com.vivo.connect.transfer;

import java.io.InputStream;

/** Stand-in for the ConnectBase SDK payload callback; calls arrive on the main thread. */
public interface PayloadCallback {

    void onPayloadReceived(String deviceId, Payload payload);

    void onFileReceived(String deviceId, Payload payload, InputStream inputStream);

    void onPayloadTransferUpdate(String deviceId, PayloadTransferUpdate update);
}
