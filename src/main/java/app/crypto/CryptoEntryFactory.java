/*
 * Chooses the CryptoEntry implementation by protocol version, either to build a new entry or to
 * decode serialized bytes. Versions 1 and 2 map to CryptoEntryV1 and CryptoEntryV2, and any other
 * value throws UnsupportedProtocolVersion.
 */
package app.crypto;

import crypto.entry.CryptoByteUtil;

import com.vivo.security.protocol.exception.UnsupportedProtocolVersion;

public class CryptoEntryFactory {

    public static CryptoEntry create(int cryptoProtocolVersion, boolean IncludeEncrypted) {
        switch (cryptoProtocolVersion) {
            case 1:
                return new CryptoEntryV1(IncludeEncrypted);
            case 2:
                return new CryptoEntryV2(IncludeEncrypted);
            default:
                throw new UnsupportedProtocolVersion(
                        "Unsupported protocol version for CryptoEntry:" + cryptoProtocolVersion
                                + ": (This data is illegal ciphertext, please check!)");
        }
    }


    /**
     * Reads the two bytes at offsets 10 and 11, where CryptoEntryV2.toBytes writes the protocol
     * version. Input shorter than 12 bytes makes arraycopy throw before any version check.
     */
    public static CryptoEntry parse(byte[] bytes, boolean includeEncrypted) {
        // 从hex数据中获取protocolversion，从bytes 10到11
        byte[] versionBytes = new byte[2];
        System.arraycopy(bytes, 10, versionBytes, 0, 2);
        int protocolVersion = CryptoByteUtil.bytesToInt(versionBytes);
        switch (protocolVersion) {
            case 1:
                return new CryptoEntryV1(bytes, includeEncrypted);
            case 2:
                return new CryptoEntryV2(bytes, includeEncrypted);
            default:
                throw new UnsupportedProtocolVersion(
                        "Unsupported protocol version for CryptoEntry:" + protocolVersion
                                + ": (This data is illegal ciphertext, please check!)");
        }
    }
}
