package com.vivo.connect.transfer;

/** Stand-in for the ConnectBase SDK payload: a byte message with an optional label. */
public class Payload {
    private final byte[] bytes;
    private String extraInfo;

    private Payload(byte[] bytes) {
        this.bytes = bytes;
    }

    public static Payload fromBytes(byte[] bytes) {
        return new Payload(bytes);
    }

    public byte[] asBytes() {
        return bytes;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
