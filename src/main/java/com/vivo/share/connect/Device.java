/*
 * Carries the description of one peer device (id, name, signal, version, brand, type, flags,
 * remote address, NFC support, info type and a set of feature codes) and moves it between
 * processes as a Parcelable. Setters fill it in, several of them returning the same object so that
 * calls can be chained. writeToParcel and the Parcel constructor turn it into a flat sequence of
 * values and back. Identity for equals and hashCode rests on id alone.
 */
package com.vivo.share.connect;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import java.util.Set;

public class Device
    implements Parcelable
{
    private String id;
    private String name;
    private int signal;
    private int version;
    private int brand;
    private int type;
    private boolean bleSupported;
    private boolean isCompat = false;
    private String remoteAddress;

    /**
     * Holds feature codes added one at a time through addSupportFeature, and duplicates collapse
     * because it is a set. Both constructors replace it with a fresh empty set.
     */
    private Set<Integer> supportFeatureSet = new ArraySet<>();
    /**
     * The platform uses this to rebuild a Device from a parcel. createFromParcel hands the parcel
     * to the Parcel constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Creator<Device> CREATOR = new android.os.Parcelable.Creator<Device>() {
        public Device createFromParcel(Parcel in)
        {
            return new Device(in);
        }

        public Device[] newArray(int size)
        {
            return new Device[size];
        }

    };

    private boolean supportNfc;
    private int deviceInfoType;



    /**
     * Reads fields in exactly the order writeToParcel writes them: id, name, signal, version,
     * brand, compat flag, type, BLE flag, remote address, NFC flag, info type. Moving or adding a
     * read without the matching write shifts every later value. A flag byte means true when it is
     * non-zero. The feature set starts empty here.
     */
    protected Device(Parcel in)
    {
          supportNfc = false;
          deviceInfoType = 0x0;
          supportFeatureSet = new ArraySet<>();
          id = in.readString();
          name = in.readString();
          signal = in.readInt();
          version = in.readInt();
          brand = in.readInt();
          isCompat = in.readByte() != 0;
          type = in.readInt();
          bleSupported = in.readByte() != 0;
          remoteAddress = in.readString();
          supportNfc = in.readByte() != 0;
          deviceInfoType = in.readInt();
    }

    public Device()
    {
         supportNfc = false;
         deviceInfoType = 0x0;
         supportFeatureSet = new ArraySet<>();
    }

    public void setBleSupported(boolean bleSupported)
    {
          this.bleSupported = bleSupported;
    }

    public void setRemoteAddress(String addr)
    {
          remoteAddress = addr;
    }

    /**
     * Returns this so calls chain, e.g. new Device().setId(a).setName(b).setSignal(s). Setters
     * that return void cannot sit inside such a chain.
     */
    public Device setSignal(int signal)
    {
          this.signal = signal;
          return this;
    }

    public void setSupportNfc(boolean supported)
    {
          supportNfc = supported;
    }

    public Device setType(int type)
    {
          this.type = type;
          return this;
    }

    public Device setVersion(int version)
    {
          this.version = version;
          return this;
    }

    /**
     * Boxes the code and adds it. Adding a code that is already present leaves the set unchanged.
     */
    public void addSupportFeature(int feature)
    {
          supportFeatureSet.add(Integer.valueOf(feature));
    }

    public int describeContents()
    {
          return 0;
    }

    /**
     * The same reference gives true at once. Otherwise two Devices match when their ids are equal
     * as text, and two null ids count as equal. Name, signal and every other field are ignored, so
     * a device seen again with a new signal still matches.
     */
    public boolean equals(Object obj)
    {
          if (super.equals(obj))
             return true;
          if ((obj instanceof Device)) {
             Device other = (Device)obj;
             return TextUtils.equals(id, other.id);
          } else {
             return false;
          }
    }

    /**
     * Agrees with equals: equal ids give equal hashes, and a null id hashes to 0. Devices with
     * null ids, which equals treats as the same, therefore also share a hash.
     */
    public int hashCode()
    {
          return id == null ? 0 : id.hashCode();
    }

    public int getBrand()
    {
          return brand;
    }

    public int getDeviceInfoType()
    {
          return deviceInfoType;
    }

    public String getId()
    {
          return id;
    }


    public String getName()
    {
          return name;
    }

    public String getRemoteAddress()
    {
          return remoteAddress;
    }


    public int getSignal()
    {
          return signal;
    }



    /**
     * Returns the set held by this device, not a copy. Adding to or removing from the result
     * changes this device.
     */
    public Set<Integer> getSupportFeatureSet()
    {
          return supportFeatureSet;
    }

    public int getType()
    {
          return type;
    }

    public int getVersion()
    {
          return version;
    }

    public boolean isBleSupported()
    {
          return bleSupported;
    }

    @NonNull
    public String toString()
    {
          return (new StringBuilder()).append("Device{Id='").append(id).append('\'').append(", Name='").append(name).append('\'').append(", Signal=").append(signal).append(", Version=").append(version).append(", Brand=").append(brand).append(", IsCompat=").append(isCompat).append(", Type=").append(type).append(", SupportFeatureSet=").append(supportFeatureSet).append(", RemoteAddress=").append(remoteAddress).append(", supportNfc = ").append(supportNfc).append(", deviceInfoType = ").append(deviceInfoType).append('}').toString();
    }

    public boolean isSupportNfc()
    {
          return supportNfc;
    }

    public Device setBrand(int brand)
    {
          this.brand = brand;
          return this;
    }

    public void setDeviceInfoType(int type)
    {
          deviceInfoType = type;
    }

    // The feature set is not written to the parcel
    public void writeToParcel(Parcel parcel, int i)
    {
          // This write order is the contract with the Parcel constructor. isCompat goes between
          // brand and type, not where it is declared. Booleans are written as a single byte, 1 or
          // 0.
          parcel.writeString(id);
          parcel.writeString(name);
          parcel.writeInt(signal);
          parcel.writeInt(version);
          parcel.writeInt(brand);
          parcel.writeByte(((byte)(isCompat ? 1 : 0)));
          parcel.writeInt(type);
          parcel.writeByte(((byte)(bleSupported ? 1 : 0)));
          parcel.writeString(remoteAddress);
          parcel.writeByte(((byte)(supportNfc ? 1 : 0)));
          parcel.writeInt(deviceInfoType);
    }

    public Device setId(String id)
    {
          this.id = id;
          return this;
    }

    public Device setCompat(boolean compat)
    {
          isCompat = compat;
          return this;
    }

    public Device setName(String name)
    {
          this.name = name;
          return this;
    }
}
