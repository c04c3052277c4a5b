package com.vivo.share.connect.ble;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Text and number encodings of the BLE characteristics and advertising fields (UTF-8, big-endian). */
public final class ByteUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ByteUtil() {
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static String toText(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The text in exactly length bytes: cut, or padded with zeros. */
    public static byte[] toBytesFixed(String text, int length) {
        return Arrays.copyOf(toBytes(text), length);
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    public static byte[] fromInt(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** Reads one to four bytes, high byte first. */
    public static int toInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /** The message in a zero-filled prepared-write buffer: the bytes up to the last non-zero one. */
    public static byte[] decodeBytes(byte[] buffer) {
        int end = buffer.length;
        while (end > 0 && buffer[end - 1] == 0) {
            end--;
        }
        return Arrays.copyOf(buffer, end);
    }
}
