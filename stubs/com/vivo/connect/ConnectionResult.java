package com.vivo.connect;

/**
 * Stand-in for the ConnectBase SDK connection result (also read from JSON with Gson). Status 0
 * is success; the others are the SDK's failure codes (201 already connected, 202 connecting, 208
 * timeout, 209 peer did not accept in time, 217 this side did not accept in time).
 */
public class ConnectionResult {
    private String deviceId;
    private int status;
    private String remoteIpAddress;

    public ConnectionResult(String deviceId, int status, String remoteIpAddress) {
        this.deviceId = deviceId;
        this.status = status;
        this.remoteIpAddress = remoteIpAddress;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getStatus() {
        return status;
    }

    public String getRemoteIpAddress() {
        return remoteIpAddress;
    }
}
