package com.vivo.share.connect.ble;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;

import androidx.collection.ArrayMap;

import com.vivo.share.connect.Device;
import com.vivo.share.connect.TypeByteMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Peers found by the BLE scan, keyed by the six-character id prefix that both advertisements
 * carry. It reads back what BluetoothLeService advertises: the own advertisement (id, then the
 * feature byte, its mask and the name in the scan response) and the union advertisement (id
 * prefix in service data whose key holds the band flag, then the id rest, the name and the
 * positive flag in the scan response).
 */
class DeviceCache {

    private static final int ID_LENGTH = 6;
    private static final int UNION_TYPE = 20;
    private static final int NAME_OFFSET = 10;
    private static final int NAME_LENGTH = 16;
    private static final int FLAG_OFFSET = 26;

    interface DeviceListener {
        void onDeviceMatch(BtDevice device);

        void onDeviceLost(BtDevice device);
    }

    /** A peer found over BLE: its Bluetooth address, band flag (-1 unknown) and role flag. */
    static class BtDevice extends Device {
        String address;
        int band = -1;
        boolean positive;

        /** 1 when the peer advertises feature 1, else 0 (plain share). */
        int getFeature() {
            return getSupportFeatureSet().contains(1) ? 1 : 0;
        }
    }

    private final Map<String, BtDevice> devices = new ArrayMap<>();
    private DeviceListener listener;

    void setListener(DeviceListener listener) {
        this.listener = listener;
    }

    /** Adds or updates the advertiser; the listener hears of new peers and changed names or features. */
    void addResult(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        if (record == null) {
            return;
        }
        Map<ParcelUuid, byte[]> data = record.getServiceData();
        BtDevice found;
        boolean changed;
        synchronized (devices) {
            byte[] vivoId = data.get(BleUuids.VivoUuids.idDataUuid);
            if (vivoId != null) {
                found = obtain(ByteUtil.toText(ByteUtil.decodeBytes(vivoId)));
                changed = readVivo(found, data);
                found.address = result.getDevice().getAddress();
            } else {
                ParcelUuid unionKey = findUnionKey(data);
                if (unionKey == null) {
                    return;
                }
                found = obtain(ByteUtil.toText(data.get(unionKey)));
                changed = readUnion(found, ServiceDataUtil.toBytes(unionKey)[1], data);
                if (found.getVersion() != 1) {
                    found.address = result.getDevice().getAddress();
                }
            }
            found.setSignal(result.getRssi());
            found.setBleSupported(true);
            if (!devices.containsKey(found.getId())) {
                devices.put(found.getId(), found);
                changed = true;
            }
        }
        if (changed && listener != null) {
            listener.onDeviceMatch(found);
        }
    }

    /** Drops the peer whose advertisement was lost. */
    void removeResult(ScanResult result) {
        String address = result.getDevice().getAddress();
        BtDevice lost = null;
        synchronized (devices) {
            for (BtDevice device : devices.values()) {
                if (address.equals(device.address)) {
                    lost = devices.remove(device.getId());
                    break;
                }
            }
        }
        if (lost != null && listener != null) {
            listener.onDeviceLost(lost);
        }
    }

    BtDevice getDevice(String key) {
        synchronized (devices) {
            return devices.get(key);
        }
    }

    boolean containsDevice(String key) {
        return getDevice(key) != null;
    }

    ArrayMap<String, Integer> getSignalMap() {
        ArrayMap<String, Integer> signals = new ArrayMap<>();
        synchronized (devices) {
            for (BtDevice device : devices.values()) {
                signals.put(device.getId(), device.getSignal());
            }
        }
        return signals;
    }

    List<BtDevice> getDevicesByFeature(int feature) {
        List<BtDevice> list = new ArrayList<>();
        synchronized (devices) {
            for (BtDevice device : devices.values()) {
                if (device.getSupportFeatureSet().contains(feature)) {
                    list.add(device);
                }
            }
        }
        return list;
    }

    String getAddress(String key) {
        BtDevice device = getDevice(key);
        return device == null ? null : device.address;
    }

    int getBand(String key) {
        BtDevice device = getDevice(key);
        return device == null ? -1 : device.band;
    }

    boolean isPositive(String key) {
        BtDevice device = getDevice(key);
        return device != null && device.positive;
    }

    int getPreferVersion(String key) {
        BtDevice device = getDevice(key);
        return device == null ? 0 : device.getVersion();
    }

    private BtDevice obtain(String id) {
        BtDevice device = devices.get(id);
        if (device == null) {
            device = new BtDevice();
            device.setId(id);
            device.addSupportFeature(0);
        }
        return device;
    }

    /** Own advertisement: version 1; features are read when the mask confirms the feature byte. */
    private boolean readVivo(BtDevice device, Map<ParcelUuid, byte[]> data) {
        boolean changed = device.getVersion() != 1;
        device.setVersion(1);
        byte[] name = data.get(BleUuids.VivoUuids.nameUuid);
        if (name != null) {
            changed |= rename(device, ByteUtil.toText(name));
        }
        byte[] value = data.get(BleUuids.VivoUuids.featureDataUuid);
        byte[] mask = data.get(BleUuids.VivoUuids.featureMaskUuid);
        if (value != null && mask != null && (byte) ~value[0] == mask[0]) {
            for (int i = 0; i < TypeByteMap.typeBytes.size(); i++) {
                int feature = TypeByteMap.typeBytes.keyAt(i);
                if ((value[0] & TypeByteMap.typeBytes.valueAt(i)) != 0 && !device.getSupportFeatureSet().contains(feature)) {
                    device.addSupportFeature(feature);
                    changed = true;
                }
            }
            device.setSupportNfc(device.getSupportFeatureSet().contains(4));
        }
        return changed;
    }

    /** Union advertisement: version 2 unless the own one was seen; band and role flags. */
    private boolean readUnion(BtDevice device, byte flags, Map<ParcelUuid, byte[]> data) {
        boolean changed = false;
        if (device.getVersion() != 1) {
            changed = device.getVersion() != 2;
            device.setVersion(2);
        }
        device.band = (flags & 1) != 0 ? 1 : 0;
        byte[] response = data.get(ServiceDataUtil.toUuid(new byte[]{0, 0}));
        if (response != null && response.length > FLAG_OFFSET) {
            byte[] name = Arrays.copyOfRange(response, NAME_OFFSET, NAME_OFFSET + NAME_LENGTH);
            changed |= rename(device, ByteUtil.toText(ByteUtil.decodeBytes(name)).replace("\t", ""));
            device.positive = response[FLAG_OFFSET] == 1;
        }
        return changed;
    }

    private static boolean rename(BtDevice device, String name) {
        if (name.equals(device.getName())) {
            return false;
        }
        device.setName(name);
        return true;
    }

    private static ParcelUuid findUnionKey(Map<ParcelUuid, byte[]> data) {
        for (Map.Entry<ParcelUuid, byte[]> entry : data.entrySet()) {
            byte[] key = ServiceDataUtil.toBytes(entry.getKey());
            if (key[0] == UNION_TYPE && entry.getValue().length == ID_LENGTH) {
                return entry.getKey();
            }
        }
        return null;
    }
}
