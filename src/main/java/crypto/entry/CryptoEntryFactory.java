/*
 * Builds CryptoEntry objects by protocol version, either empty for encoding or from received
 * bytes. createEntry picks the class from a version the caller gives. parseEntry reads the version
 * from bytes 10 and 11, which sit after the 2-byte size and 8-byte CRC fields, then hands the
 * whole array to that version's parsing constructor. Versions 1, 3 and 4 are accepted; any other
 * throws SecurityKeyException with code 180.
 */
package crypto.entry;

import com.vivo.seckeysdk.utils.SecurityKeyException;

/**
 * CryptoEntry 对象的构造工厂
 */
public class CryptoEntryFactory {

    /**
     * 返回创建后的CryptoEntry对象
     *
     * @param version 版本号
     */
    public static CryptoEntry createEntry(int version, boolean isCmdEntry) throws SecurityKeyException {
        switch (version) {
            case 1:
                return new CryptoEntryV1(isCmdEntry);
            case 3:
                return new CryptoEntryV3(isCmdEntry);
            case 4:
                return new CryptoEntryV4(isCmdEntry);
            default:
                throw new SecurityKeyException("Unsupported protocol version for CryptoEntry:" + version + ": " +
                        "(This data is illegal ciphertext, please check!)", 180);
        }
    }

    /**
     * 解析字节流，返回CryptoEntry对象
     */
    public static CryptoEntry createEntryFromBytes(byte[] entryBytes) throws SecurityKeyException {
        // Parsing from a byte stream always sets the command-entry flag to true.
        return CryptoEntryFactory.parseEntry(entryBytes, true);
    }

    /**
     * 返回解析后的CryptoEntry对象
     */
    public static CryptoEntry parseEntry(byte[] entryData, boolean isCmdEntry) throws SecurityKeyException {
        byte[] versionBytes = new byte[2];
        //长度至少要能读取到版本号
        if (entryData.length < 12) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(entryData, 10, versionBytes, 0, 2);
        int version = CryptoByteUtil.bytesToInt(versionBytes);

        switch (version) {
            case 1:
                return new CryptoEntryV1(entryData, isCmdEntry);
            case 3:
                return new CryptoEntryV3(entryData, isCmdEntry);
            case 4:
                return new CryptoEntryV4(entryData, isCmdEntry);
            default:
                throw new SecurityKeyException("Unsupported protocol version for CryptoEntry:" + version + ": " +
                        "(This data is illegal ciphertext, please check!)", 180);
        }
    }


}
