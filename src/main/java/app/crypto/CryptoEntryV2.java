/*
 * Serializes and parses the version-2 entry layout: two length bytes, an eight-byte CRC32, two
 * protocol-version bytes, two header bytes, a one-byte key-token length, the UTF-8 key token, two
 * extension-length bytes and one version byte. toBytes builds that layout, records it through
 * setEntryBytes, appends any trailer and caches the result. parseFields reads the same offsets
 * back from the raw bytes held by the base class.
 */
package app.crypto;

import android.text.TextUtils;

import crypto.entry.CryptoByteUtil;
import security.util.SecurityLog;

import com.vivo.security.SecurityConstants;
import com.vivo.security.protocol.exception.CryptoEntryParseException;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

public class CryptoEntryV2 extends CryptoEntryBase {

    private int headerMagic = 0xCA;
    public CryptoEntryV2(boolean includeRawBytes) {
        super(includeRawBytes);
    }

    public CryptoEntryV2(byte[] bytes,boolean includeRawBytes) {
        super(bytes,includeRawBytes);
    }

    @Override
    public byte[] toBytes() {
        // Once bytes are cached, later calls return that array without rebuilding it, so the
        // key-token check below is skipped.
        if (getCachedBytes() != null) {
            return getCachedBytes();
        }
        if (TextUtils.isEmpty(getKeyToken())) {
            throw new IllegalArgumentException("keyToken must have value");
        }
        // Header
        byte[] headerByte = CryptoByteUtil.intToBytes(headerMagic);
        byte[] protocolVersionBytes = CryptoByteUtil.shortToBytes((short) getProtocolVersion());
        String keyTokenString = getKeyToken();
        byte[] keyTokenByte = new byte[0];
        try {
            // If encoding fails, the token stays an empty array and the entry is built with a
            // zero-length token.
            keyTokenByte = keyTokenString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            SecurityLog.logException(SecurityConstants.TAG, "UnsupportedEncodingException", e);
        }
        byte[] keyTokenLengthBytes = new byte[]{(byte) keyTokenByte.length};
        byte[] extLengthBytes = CryptoByteUtil.shortToBytes((short) getExtLength());
        byte[] versionBytes = new byte[]{(byte) getVersion()};
        //函数间协议总长度
        // 12 = length(2) + crc(8) + header(2)
        int entryLengthBytes = 12 + protocolVersionBytes.length + keyTokenLengthBytes.length
                + keyTokenByte.length + extLengthBytes.length + versionBytes.length;
        // The fixed parts total 18 bytes plus the token. For the token "ab" the entry is 20 bytes,
        // with the extension length at offsets 17-18 and the version byte at 19.
        byte[] entryByte = new byte[entryLengthBytes];
        byte[] shortbyte = CryptoByteUtil.shortToBytes((short) entryLengthBytes);
        System.arraycopy(shortbyte, 0, entryByte, 0, 2);
        System.arraycopy(protocolVersionBytes, 0, entryByte, 10, 2);
        // Only the first two bytes of the int encoding of headerMagic are copied, into offsets
        // 12-13.
        System.arraycopy(headerByte, 0, entryByte, 12, 2);
        System.arraycopy(keyTokenLengthBytes, 0, entryByte, 14, keyTokenLengthBytes.length);
        System.arraycopy(keyTokenByte, 0, entryByte, 15, keyTokenByte.length);
        System.arraycopy(extLengthBytes, 0, entryByte, 15 + keyTokenByte.length, 2);
        System.arraycopy(versionBytes, 0, entryByte, 17 + keyTokenByte.length, versionBytes.length);

        // The checksum covers offset 10 to the end, which excludes the length field and the CRC
        // slot itself, so it must run after every field is written.
        byte[] check = new byte[entryLengthBytes - 10];
        System.arraycopy(entryByte, 10, check, 0, check.length);
        CRC32 crc32 = new CRC32();
        crc32.update(check);
        //函数间协议check信息
        long value = crc32.getValue();
        byte[] crcbytes = CryptoByteUtil.longToBytes(value);
        System.arraycopy(crcbytes, 0, entryByte, 2, 8);

        // setEntryBytes receives the entry alone, while the cache holds the entry plus any
        // trailer.
        setEntryBytes(entryByte);
        byte[] trailerBytes = getTrailer();
        if (trailerBytes != null) {
            byte[] finalBytes = new byte[entryByte.length + trailerBytes.length];
            System.arraycopy(entryByte, 0, finalBytes, 0, entryByte.length);
            System.arraycopy(trailerBytes, 0, finalBytes, entryByte.length, trailerBytes.length);
            entryByte = finalBytes;
        }
        setCachedBytes(entryByte);
        return entryByte;
    }

    @Override
    protected void parseFields() {
        int version = getHeaderVersion();
        // Rejects raw bytes whose header version is not 2 before any field offset is read.
        if (version != getProtocolVersion()) {
            throw new CryptoEntryParseException("Unsupported version of:" + version
                    + " for this Header + " + String.valueOf(getClass()));
        }
        byte[] rawBytes = getRawBytes();
        //函数间协议keytoken信息
        Integer keyLength = CryptoByteUtil.bytesToInt(new byte[]{rawBytes[14]});
        byte[] keytoken = new byte[keyLength];
        System.arraycopy(rawBytes, 15, keytoken, 0, keyLength);
        try {
            setKeyToken(new String(keytoken, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            SecurityLog.logException(SecurityConstants.TAG, "UnsupportedEncodingException", e);
        }
        //函数间协议暗文的长度
        byte[] extLengthByte = new byte[2];
        System.arraycopy(rawBytes, 15 + keyLength, extLengthByte, 0, 2);
        setExtLength(CryptoByteUtil.bytesToInt(extLengthByte));
        //函数间协议标志位
        byte[] flagbytes = new byte[1];
        // The byte that toBytes fills from getVersion is read back here through setFlags.
        System.arraycopy(rawBytes, 17 + keyLength, flagbytes, 0, 1);
        setFlags(CryptoByteUtil.bytesToInt(flagbytes));
    }

    public int getProtocolVersion() {
        return 2;
    }

}
