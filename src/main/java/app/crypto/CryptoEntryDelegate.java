/*
 * A read-only view of a CryptoEntry that exposes only its version, key token and extension length.
 * Each getter forwards to the wrapped entry, which the constructor requires to be non-null.
 */
package app.crypto;

import java.util.Objects;

public class CryptoEntryDelegate implements CryptoEntryInfo {

    private CryptoEntry entry;

    public CryptoEntryDelegate(CryptoEntry cEntry) {
        Objects.requireNonNull(cEntry, "CryptoEntry must not be null");
        this.entry = cEntry;
    }

    @Override
    public int getVersion() {
        return entry.getVersion();
    }

    @Override
    public String getKeyToken() {
        return entry.getKeyToken();
    }

    @Override
    public int getExtLength() {
        return entry.getExtLength();
    }

}
