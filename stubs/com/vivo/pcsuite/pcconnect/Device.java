package com.vivo.pcsuite.pcconnect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the PC-suite link service's device record, as it crosses the binder (the service
 * itself is another app). The getters keep the service's one-letter names: l id, m name, o rssi,
 * p user name, q version, r same owner, d address, k band, n how it was found.
 */
public class Device implements Parcelable {
    private String id;
    private String name;
    private int rssi;
    private String userName;
    private int version;
    private boolean owner;
    private String address;
    private int band;
    private int findType;

    protected Device(Parcel in) {
        id = in.readString();
        name = in.readString();
        rssi = in.readInt();
        userName = in.readString();
        version = in.readInt();
        owner = in.readInt() != 0;
        address = in.readString();
        band = in.readInt();
        findType = in.readInt();
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(rssi);
        dest.writeString(userName);
        dest.writeInt(version);
        dest.writeInt(owner ? 1 : 0);
        dest.writeString(address);
        dest.writeInt(band);
        dest.writeInt(findType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String l() {
        return id;
    }

    public String m() {
        return name;
    }

    public int o() {
        return rssi;
    }

    public String p() {
        return userName;
    }

    public int q() {
        return version;
    }

    public boolean r() {
        return owner;
    }

    public String d() {
        return address;
    }

    public int k() {
        return band;
    }

    public int n() {
        return findType;
    }
}
