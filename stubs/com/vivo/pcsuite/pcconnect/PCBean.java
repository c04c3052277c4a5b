package com.vivo.pcsuite.pcconnect;

/** Stand-in for the PC-suite SDK's bean of one PC found or connected through the link service. */
public class PCBean {
    private String deviceName;
    private String deviceId;
    private int signal;
    private int version;
    private String userName;
    private boolean ownerId;
    private String address;
    private int band;
    private int findType;
    private long time;
    private String extraInfo;

    public PCBean() {
    }

    public PCBean(String deviceName, String deviceId, int signal, int version) {
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.signal = signal;
        this.version = version;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getSignal() {
        return signal;
    }

    public int getVersion() {
        return version;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** True when the PC is signed in to the same account as this device. */
    public boolean isOwnerId() {
        return ownerId;
    }

    public void setOwnerId(boolean ownerId) {
        this.ownerId = ownerId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBand(int band) {
        this.band = band;
    }

    public void setFindType(int findType) {
        this.findType = findType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
