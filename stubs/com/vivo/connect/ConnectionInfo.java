package com.vivo.connect;

/** Stand-in for the ConnectBase SDK connection request info (also read from JSON with Gson). */
public class ConnectionInfo {
    private String deviceId;
    private boolean incomingConnection;

    public ConnectionInfo(String deviceId, boolean incomingConnection) {
        this.deviceId = deviceId;
        this.incomingConnection = incomingConnection;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isIncomingConnection() {
        return incomingConnection;
    }
}
