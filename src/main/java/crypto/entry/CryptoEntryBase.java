package crypto.entry;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.util.Arrays;

/**
 * Fields and parsing common to every entry version. An entry is a header, whose first two bytes
 * hold its size and whose bytes 10-11 hold the version, followed by the payload. Parsing reads the
 * header through the version's parseHeader and takes the rest as the payload.
 */
public abstract class CryptoEntryBase implements CryptoEntry, CryptoKeyInfo {
    private boolean cmdEntry;
    private int keyType;
    private String keyToken;
    private int keyIndex;
    private byte[] keyBytes;
    private byte[] header;
    private byte[] payload;
    private byte[] encoded;
    private byte[] rawBytes;

    public CryptoEntryBase() {
    }

    public CryptoEntryBase(boolean isCmdEntry) {
        cmdEntry = isCmdEntry;
    }

    public CryptoEntryBase(byte[] entryData, boolean isCmdEntry) throws SecurityKeyException {
        cmdEntry = isCmdEntry;
        if (entryData == null || entryData.length < 12) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        rawBytes = entryData;
        parseHeader();
        int headerSize = CryptoByteUtil.bytesToInt(new byte[]{entryData[0], entryData[1]});
        if (headerSize > entryData.length) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        header = Arrays.copyOf(entryData, headerSize);
        payload = Arrays.copyOfRange(entryData, headerSize, entryData.length);
        encoded = entryData;
    }

    public abstract int getVersion();

    protected abstract void parseHeader() throws SecurityKeyException;

    /** The version written at bytes 10-11 of the raw bytes. */
    protected int readVersion() {
        return CryptoByteUtil.bytesToInt(new byte[]{rawBytes[10], rawBytes[11]});
    }

    @Override
    public byte[] getRawBytes() {
        return rawBytes;
    }

    protected void setHeader(byte[] header) {
        this.header = header;
    }

    @Override
    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    @Override
    public byte[] getEncoded() {
        return encoded;
    }

    protected void setEncoded(byte[] encoded) {
        this.encoded = encoded;
    }

    @Override
    public int getKeyType() {
        return keyType;
    }

    @Override
    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    @Override
    public String getKeyToken() {
        return keyToken;
    }

    @Override
    public void setKeyToken(String keyToken) {
        this.keyToken = keyToken;
    }

    @Override
    public int getKeyIndex() {
        return keyIndex;
    }

    @Override
    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    @Override
    public CryptoKeyInfo getKeyInfo() {
        return this;
    }

    @Override
    public void setKeyBytes(byte[] bytes) {
        keyBytes = bytes;
    }
}
