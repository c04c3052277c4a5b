/*
 * Read-only view of an entry's key type, token and index.
 */
package crypto.entry;

/**
 * (基本的)KeyInfo定义
 */
public interface CryptoKeyInfo {
    public int getKeyType();

    public String getKeyToken();

    public int getKeyIndex();
}
