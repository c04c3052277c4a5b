/*
 * Describes a nearby device that can take part in sharing: its id, name, type, signal, version,
 * brand, ready flag, NFC support, info type and an extra string. Instances come from the factories
 * or the plain constructor and are passed between components as a Parcel. extra is not part of the
 * parcel, so a device rebuilt from one has a null extra.
 */
package com.vivo.share.device;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareDevice implements Parcelable {
    private String deviceId;
    private String deviceName;
    private int type;
    private int version;
    private int signal;
    private int brand;
    private boolean ready;
    private String extra;
    /**
     * The factories never set supportNfc or deviceInfoType; they stay false and 0 unless their
     * setters are called.
     */
    private boolean supportNfc = false;

    private int deviceInfoType = 0;

    /**
     * Sets only id and name. type is 0 here until create, createWebDevice or setType assigns it,
     * and the other numeric fields stay 0.
     */
    public ShareDevice(String deviceId, String deviceName) {
        this.setDeviceId(deviceId);
        this.setDeviceName(deviceName);
    }

    /**
     * Builds a bare device from an id. Through create it gets a null name, signal -127, version
     * and brand 0, and is not ready; type 0 is mapped to 1, and the empty extra is dropped because
     * the type is not 4.
     */
    public static ShareDevice ofId(String id) {
        return create(id, null, -127, 0, 0, 0, false, "");
    }

    /**
     * Only types 3 and 4 are kept; any other value is stored as 1. For example, 2 becomes 1, so
     * createWebDevice is the only way to get type 2. extra is stored for type 4 only and stays null
     * otherwise.
     */
    public static ShareDevice create(String id, String name, int signal, int version, int brand,
                                     int type, boolean ready, String extra) {
        ShareDevice sharedDevice = new ShareDevice(id, name);
        // 只保留类型3和4，其余类型一律视为1；类型4额外记录extra
        if (type == 3 || type == 4) {
            sharedDevice.setType(type);
            if (type == 4) {
                sharedDevice.setExtra(extra);
            }
        } else {
            sharedDevice.setType(1);
        }
        sharedDevice.setSignal(signal);
        sharedDevice.setVersion(version);
        sharedDevice.setBrand(brand);
        sharedDevice.setReady(ready);
        return sharedDevice;
    }
    /**
     * Sets type 2 directly, the one value that create would turn into 1; signal, version and brand
     * stay 0 and ready stays false.
     */
    public static ShareDevice createWebDevice(String id) {
        ShareDevice sharedDevice = new ShareDevice(id, null);
        sharedDevice.setType(2);
        return sharedDevice;
    }

    private ShareDevice(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. ready uses the boolean form
     * and supportNfc a single byte, so each read must stay paired with its matching write.
     */
    private void readFromParcel(Parcel in) {
        deviceId = in.readString();
        deviceName = in.readString();
        type = in.readInt();
        signal = in.readInt();
        version = in.readInt();
        brand = in.readInt();
        ready = in.readBoolean();
        supportNfc = in.readByte() != 0;
        deviceInfoType = in.readInt();
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public void setSupportNfc(boolean supportNfc) {
        this.supportNfc = supportNfc;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getBrand() {
        return brand;
    }

    public int getDeviceInfoType() {
        return deviceInfoType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getExtra() {
        return extra;
    }

    public int getSignal() {
        return signal;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "ShareDevice{" +
                "id='" + deviceId + '\'' +
                ", name='" + deviceName + '\'' +
                ", type=" + type +
                ", signal=" + signal +
                ", version=" + version +
                ", brand=" + brand +
                ", supportNfc = " + supportNfc +
                ", deviceInfoType = " + deviceInfoType +
                '}';
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isSupportNfc() {
        return supportNfc;
    }

    /**
     * A field added here must also be read at the same position in readFromParcel, or every later
     * field is read from the wrong offset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeInt(type);
        dest.writeInt(signal);
        dest.writeInt(version);
        dest.writeInt(brand);
        dest.writeBoolean(ready);
        dest.writeByte((byte) (supportNfc ? 1 : 0));
        dest.writeInt(deviceInfoType);
    }

    public static final Creator<ShareDevice> CREATOR = new Creator<ShareDevice>() {
        @Override
        public ShareDevice createFromParcel(Parcel parcel) {
            return new ShareDevice(parcel);
        }

        @Override
        public ShareDevice[] newArray(int i) {
            return new ShareDevice[i];
        }
    };

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public void setDeviceInfoType(int deviceInfoType) {
        this.deviceInfoType = deviceInfoType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

}
