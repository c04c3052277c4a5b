package com.vivo.connbase.nfc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the ConnectBase SDK record of one device in an NFC touch (the SDK hands a list of
 * them as JSON or through binder parcels). deviceType 0 is a phone, 1 a pad; local marks this
 * device's own record; extra is a JSON object with the transfer paths.
 */
public class NfcTouchedInfo implements Parcelable {
    private String deviceId;
    private String deviceName;
    private String serviceId;
    private String openId;
    private String selfVivoNickName;
    private String extra;
    private int deviceType;
    private boolean local;

    protected NfcTouchedInfo(Parcel in) {
        deviceId = in.readString();
        deviceName = in.readString();
        serviceId = in.readString();
        openId = in.readString();
        selfVivoNickName = in.readString();
        extra = in.readString();
        deviceType = in.readInt();
        local = in.readInt() != 0;
    }

    public static final Creator<NfcTouchedInfo> CREATOR = new Creator<NfcTouchedInfo>() {
        @Override
        public NfcTouchedInfo createFromParcel(Parcel in) {
            return new NfcTouchedInfo(in);
        }

        @Override
        public NfcTouchedInfo[] newArray(int size) {
            return new NfcTouchedInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeString(serviceId);
        dest.writeString(openId);
        dest.writeString(selfVivoNickName);
        dest.writeString(extra);
        dest.writeInt(deviceType);
        dest.writeInt(local ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getSelfVivoNickName() {
        return selfVivoNickName;
    }

    public String getExtra() {
        return extra;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public boolean isLocal() {
        return local;
    }
}
