/*
 * Contract for a versioned crypto entry that serializes to bytes and carries a key token,
 * extension length, trailer and flags.
 */
package app.crypto;

public interface CryptoEntry {

    byte[] toBytes();

    int getVersion();

    String getKeyToken();

    int getExtLength();

    void setPayload(byte[] bytes);

    void setKeyToken(String string);

    void setExtLength(int keyTokenLength);

    byte[] getTrailer();

    byte[] getCachedBytes();

    void setFlags(int flags);

    CryptoEntryInfo getEntryInfo();

}
