/*
 * Read-only accessors for an entry's version, key token and extension length.
 */
package app.crypto;

public interface CryptoEntryInfo {
    public int getVersion();

    public String getKeyToken();

    public int getExtLength();
}
