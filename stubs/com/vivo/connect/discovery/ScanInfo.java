package com.vivo.connect.discovery;

/** Stand-in for the ConnectBase SDK scan record of one advertised service (also read from JSON). */
public class ScanInfo {
    private String deviceId;
    private String deviceName;
    private String serviceId;
    private String remoteIp;
    private boolean sameOpenId;
    private byte[] customizedData;

    public ScanInfo(String deviceId, String deviceName, String serviceId, String remoteIp,
            boolean sameOpenId, byte[] customizedData) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.serviceId = serviceId;
        this.remoteIp = remoteIp;
        this.sameOpenId = sameOpenId;
        this.customizedData = customizedData;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public boolean isSameOpenId() {
        return sameOpenId;
    }

    public byte[] getCustomizedData() {
        return customizedData;
    }

    @Override
    public String toString() {
        return "ScanInfo{deviceName='" + deviceName + "', serviceId='" + serviceId + "'}";
    }
}
