/*
 * Contract for a key entry record: key type, token and index, payload, encode() to bytes with a
 * cached encoded form, raw pre-decode bytes, and a CryptoKeyInfo view.
 */
package crypto.entry;

import com.vivo.seckeysdk.utils.SecurityKeyException;

public interface CryptoEntry {

    public byte[] encode() throws SecurityKeyException;

    public void setKeyType(int keyType);


    public int getKeyType();

    public String getKeyToken();

    public void setKeyToken(String keyToken);

    public byte[] getPayload();

    public void setKeyIndex(int keyIndex);

    public int getKeyIndex();

    public byte[] getEncoded();

    public CryptoKeyInfo getKeyInfo();

    /**
     * 获得解码前的字节流
     */
    public byte[] getRawBytes();

    public void setKeyBytes(byte[] bytes);

}
