package com.vivo.share.connect.connectbase;

import android.os.SystemClock;

import androidx.collection.ArrayMap;

import com.vivo.share.connect.Device;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * PCs found by ConnectBaseService, keyed by id: type 3 came from the PC suite's BLE scan, type 4
 * from the ConnectBase LAN scan. BLE entries are refreshed by every scan result and dropped when
 * none came for STAY_TIME_MS; LAN entries leave on an explicit loss.
 */
class DeviceCache {

    static final long STAY_TIME_MS = 15 * 1000;

    interface DeviceRemovedListener {
        void onDeviceRemoved(PcDevice device);
    }

    /** A found PC; isBleSupported carries whether it is signed in to the same account. */
    static class PcDevice extends Device {
        private long seenAt = SystemClock.elapsedRealtime();

        void resetStayTime() {
            seenAt = SystemClock.elapsedRealtime();
        }
    }

    private final ArrayMap<String, PcDevice> devices = new ArrayMap<>();
    private DeviceRemovedListener removalListener;

    void setRemovalListener(DeviceRemovedListener listener) {
        this.removalListener = listener;
    }

    PcDevice createDevice(String id, int type, int brand) {
        PcDevice device = new PcDevice();
        device.setId(id);
        device.setType(type);
        device.setBrand(brand);
        return device;
    }

    PcDevice createDetailedDevice(String name, String id, int signal, int version, int type, int brand,
            boolean sameAccount) {
        PcDevice device = createDevice(id, type, brand);
        device.setName(name);
        device.setSignal(signal);
        device.setVersion(version);
        device.setBleSupported(sameAccount);
        return device;
    }

    synchronized PcDevice getDevice(String id) {
        return devices.get(id);
    }

    synchronized boolean containsDevice(String id) {
        return devices.containsKey(id);
    }

    synchronized void addDevice(String id, PcDevice device) {
        devices.put(id, device);
    }

    /** Adds the device unless its id is known; true when added. */
    synchronized boolean addDeviceIfAbsent(PcDevice device) {
        if (devices.containsKey(device.getId())) {
            return false;
        }
        devices.put(device.getId(), device);
        return true;
    }

    /** A loss report: drops the entry of the same id and type; true when one was dropped. */
    synchronized boolean updateDevice(PcDevice lost) {
        PcDevice known = devices.get(lost.getId());
        if (known == null || known.getType() != lost.getType()) {
            return false;
        }
        devices.remove(lost.getId());
        return true;
    }

    synchronized ArrayMap<String, Integer> getDeviceSignals() {
        ArrayMap<String, Integer> signals = new ArrayMap<>();
        for (int i = 0; i < devices.size(); i++) {
            signals.put(devices.keyAt(i), devices.valueAt(i).getSignal());
        }
        return signals;
    }

    /** Drops BLE entries that no scan result refreshed in time and tells the removal listener. */
    void removeStaleDevices() {
        List<PcDevice> removed = new ArrayList<>();
        long now = SystemClock.elapsedRealtime();
        synchronized (this) {
            Iterator<PcDevice> iterator = devices.values().iterator();
            while (iterator.hasNext()) {
                PcDevice device = iterator.next();
                if (device.getType() == 3 && now - device.seenAt > STAY_TIME_MS) {
                    iterator.remove();
                    removed.add(device);
                }
            }
        }
        DeviceRemovedListener listener = removalListener;
        for (PcDevice device : removed) {
            if (listener != null) {
                listener.onDeviceRemoved(device);
            }
        }
    }
}
