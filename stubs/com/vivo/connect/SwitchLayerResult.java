package com.vivo.connect;

/** Stand-in for the ConnectBase SDK transfer-layer switch result (read from JSON with Gson). */
public class SwitchLayerResult {
    int status;
    int transferLayer;
}
