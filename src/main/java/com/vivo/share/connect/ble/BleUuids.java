package com.vivo.share.connect.ble;

import android.os.ParcelUuid;

/**
 * The UUIDs of this app's BLE protocol, shared by both ends. Advertising entries are 16-bit UUIDs
 * on the Bluetooth base UUID, so every payload fits the 31-byte advertising limit; the GATT
 * services and characteristics are 128-bit UUIDs.
 */
public final class BleUuids {

    private BleUuids() {
    }

    /** This app's own advertising and GATT service. */
    public static final class VivoUuids {
        public static final ParcelUuid advertiseUuid = ParcelUuid.fromString("0000fdf0-0000-1000-8000-00805f9b34fb");
        public static final ParcelUuid idDataUuid = ParcelUuid.fromString("0000fdf1-0000-1000-8000-00805f9b34fb");
        public static final ParcelUuid featureDataUuid = ParcelUuid.fromString("0000fdf2-0000-1000-8000-00805f9b34fb");
        public static final ParcelUuid featureMaskUuid = ParcelUuid.fromString("0000fdf3-0000-1000-8000-00805f9b34fb");
        public static final ParcelUuid nameUuid = ParcelUuid.fromString("0000fdf4-0000-1000-8000-00805f9b34fb");

        public static final ParcelUuid vivoService = ParcelUuid.fromString("5f3a1000-7d2e-4c91-b0a4-3e6f9c2d8a10");
        public static final ParcelUuid connectChar = ParcelUuid.fromString("5f3a1001-7d2e-4c91-b0a4-3e6f9c2d8a10");
        public static final ParcelUuid bandChar = ParcelUuid.fromString("5f3a1002-7d2e-4c91-b0a4-3e6f9c2d8a10");
        public static final ParcelUuid macChar = ParcelUuid.fromString("5f3a1003-7d2e-4c91-b0a4-3e6f9c2d8a10");
        public static final ParcelUuid acceptChar = ParcelUuid.fromString("5f3a1004-7d2e-4c91-b0a4-3e6f9c2d8a10");
        public static final ParcelUuid receiverInfoChar = ParcelUuid.fromString("5f3a1005-7d2e-4c91-b0a4-3e6f9c2d8a10");
        public static final ParcelUuid senderInfoChar = ParcelUuid.fromString("5f3a1006-7d2e-4c91-b0a4-3e6f9c2d8a10");
        public static final ParcelUuid stateChar = ParcelUuid.fromString("5f3a1007-7d2e-4c91-b0a4-3e6f9c2d8a10");
        public static final ParcelUuid preConnectChar = ParcelUuid.fromString("5f3a1008-7d2e-4c91-b0a4-3e6f9c2d8a10");
        public static final ParcelUuid deviceNameChar = ParcelUuid.fromString("5f3a1009-7d2e-4c91-b0a4-3e6f9c2d8a10");
        public static final ParcelUuid stringChar = ParcelUuid.fromString("5f3a100a-7d2e-4c91-b0a4-3e6f9c2d8a10");
        public static final ParcelUuid bytesChar = ParcelUuid.fromString("5f3a100b-7d2e-4c91-b0a4-3e6f9c2d8a10");

        private VivoUuids() {
        }
    }

    /** The advertising and GATT service shared with other makers' share apps. */
    public static final class UnionUuids {
        public static final ParcelUuid advertiseUuid = ParcelUuid.fromString("0000fde0-0000-1000-8000-00805f9b34fb");
        public static final ParcelUuid unionService = ParcelUuid.fromString("5f3a2000-7d2e-4c91-b0a4-3e6f9c2d8a10");
        public static final ParcelUuid unionInfo = ParcelUuid.fromString("5f3a2001-7d2e-4c91-b0a4-3e6f9c2d8a10");
        public static final ParcelUuid unionName = ParcelUuid.fromString("5f3a2002-7d2e-4c91-b0a4-3e6f9c2d8a10");

        private UnionUuids() {
        }
    }

    private static final Object[][] NAMES = {
            {VivoUuids.vivoService, "vivoService"}, {VivoUuids.connectChar, "connect"},
            {VivoUuids.bandChar, "band"}, {VivoUuids.macChar, "mac"}, {VivoUuids.acceptChar, "accept"},
            {VivoUuids.receiverInfoChar, "receiverInfo"}, {VivoUuids.senderInfoChar, "senderInfo"},
            {VivoUuids.stateChar, "state"}, {VivoUuids.preConnectChar, "preConnect"},
            {VivoUuids.deviceNameChar, "deviceName"}, {VivoUuids.stringChar, "string"},
            {VivoUuids.bytesChar, "bytes"}, {UnionUuids.unionService, "unionService"},
            {UnionUuids.unionInfo, "unionInfo"}, {UnionUuids.unionName, "unionName"},
    };

    /** The protocol name of a characteristic or service UUID for logs, else the UUID itself. */
    public static String shortName(String uuid) {
        for (Object[] entry : NAMES) {
            if (entry[0].toString().equalsIgnoreCase(uuid)) {
                return (String) entry[1];
            }
        }
        return uuid;
    }

    /** "name(uuid)" of a service UUID for logs. */
    public static String describe(String uuid) {
        return shortName(uuid) + "(" + uuid + ")";
    }
}
