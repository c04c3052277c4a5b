package app.crypto;

import crypto.entry.CryptoByteUtil;

import java.util.Arrays;

/**
 * Fields and parsing common to the entry versions. An entry's first two bytes hold its length and
 * bytes 10-11 its protocol version; when the entry includes the encrypted data, that data follows
 * the entry as its trailer. Parsing reads the fields through the version's parseFields.
 */
public abstract class CryptoEntryBase implements CryptoEntry {
    private final boolean includeEncrypted;
    private byte[] rawBytes;
    private byte[] entryBytes;
    private byte[] cachedBytes;
    private byte[] payload;
    private String keyToken;
    private int extLength;
    private int flags;

    public CryptoEntryBase(boolean includeEncrypted) {
        this.includeEncrypted = includeEncrypted;
    }

    public CryptoEntryBase(byte[] bytes, boolean includeEncrypted) {
        this.includeEncrypted = includeEncrypted;
        rawBytes = bytes;
        parseFields();
        int length = CryptoByteUtil.bytesToInt(new byte[]{bytes[0], bytes[1]});
        entryBytes = Arrays.copyOf(bytes, length);
        if (includeEncrypted) {
            payload = Arrays.copyOfRange(bytes, length, bytes.length);
        }
        cachedBytes = bytes;
    }

    public abstract int getProtocolVersion();

    protected abstract void parseFields();

    /** The protocol version written at bytes 10-11 of the raw bytes. */
    protected int getHeaderVersion() {
        return CryptoByteUtil.bytesToInt(new byte[]{rawBytes[10], rawBytes[11]});
    }

    protected byte[] getRawBytes() {
        return rawBytes;
    }

    protected void setEntryBytes(byte[] entryBytes) {
        this.entryBytes = entryBytes;
    }

    protected void setCachedBytes(byte[] cachedBytes) {
        this.cachedBytes = cachedBytes;
    }

    @Override
    public byte[] getCachedBytes() {
        return cachedBytes;
    }

    /** The encrypted data that follows the entry, when the entry includes it. */
    @Override
    public byte[] getTrailer() {
        return includeEncrypted ? payload : null;
    }

    @Override
    public void setPayload(byte[] bytes) {
        payload = bytes;
    }

    @Override
    public int getVersion() {
        return getProtocolVersion();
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
    public int getExtLength() {
        return extLength;
    }

    @Override
    public void setExtLength(int extLength) {
        this.extLength = extLength;
    }

    @Override
    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public CryptoEntryInfo getEntryInfo() {
        return new CryptoEntryDelegate(this);
    }
}
