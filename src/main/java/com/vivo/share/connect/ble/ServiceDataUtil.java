package com.vivo.share.connect.ble;

import android.os.ParcelUuid;

import java.util.Locale;

/**
 * Advertising service-data keys made of two bytes: the bytes are the 16-bit UUID as it goes over
 * the air (low byte first), on the Bluetooth base UUID.
 */
public final class ServiceDataUtil {

    private ServiceDataUtil() {
    }

    public static ParcelUuid toUuid(byte[] data) {
        int value = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
        return ParcelUuid.fromString(String.format(Locale.ROOT, "0000%04x-0000-1000-8000-00805f9b34fb", value));
    }

    /** The two over-the-air bytes of a 16-bit UUID made by toUuid. */
    static byte[] toBytes(ParcelUuid uuid) {
        int value = (int) ((uuid.getUuid().getMostSignificantBits() >>> 32) & 0xFFFF);
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }
}
