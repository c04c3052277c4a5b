/*
 * Holds the fields of a version-4 crypto entry and converts between them and bytes. fromBytes
 * parses bytes through CryptoEntryFactory and requires the key info, key token, body, IV, AAD,
 * GMAC and ECC public key, throwing SecurityKeyException if any is missing. It then copies
 * signature, nonce and ticket, which may be null. toBytes writes the fields into a fresh version-4
 * entry, setting the three optional ones only when non-null, and calls finish before serializing.
 * Arrays are stored and returned by reference.
 */
package app.security;

import android.text.TextUtils;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import crypto.entry.CryptoEntryFactory;
import crypto.entry.CryptoEntryV4;
import crypto.entry.CryptoKeyInfo;

public class ProtocolPackage {

    private String packageName; // 密钥的标识
    private int keyVersion; // 密钥的版本
    private int packageType; // 封包的类型
    private byte[] packageData; // 封包的数据
    /**
     * Required when parsing: fromBytes throws if the entry lacks an IV, AAD, GMAC or ECC public
     * key.
     */
    private byte[] iv;
    private byte[] aad;
    private byte[] gmac; // gcm包的校验信息
    private byte[] eccPubKey;
    /**
     * Optional fields: these stay null unless set through the setters, and toBytes writes them
     * only when non-null.
     */
    private byte[] signature;
    private byte[] nonce;
    private byte[] ticket;

    /**
     * When built by fromBytes, keyVersion receives the key index and packageType the key type. No
     * argument is checked here; the optional fields are set afterwards.
     */
    public ProtocolPackage( String packageName, // 密钥的标识
                            int keyVersion, // 密钥的版本
                            int packageType, // 封包类型
                            byte[] body, // 加密的封包内容
                            byte[] iv,
                            byte[] aad,
                            byte[] gmac, // gcm包的校验信息
                            byte[] pub) {
        this.packageName = packageName;
        this.keyVersion = keyVersion;
        this.packageType = packageType;
        this.packageData = body;
        this.iv = iv;
        this.aad = aad;
        this.gmac = gmac;
        this.eccPubKey = pub;
    }

    public int getKeyVersion() {
        return keyVersion;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public void setNonce(byte[] nonce) {
        this.nonce = nonce;
    }

    public byte[] getPackageData() {
        return packageData;
    }

    public void setTicket(byte[] ticket){
        this.ticket = ticket;
    }

    public byte[] getIv() {
        return iv;
    }

    public byte[] getAad() {
        return aad;
    }

    public byte[] getGmac() {
        return gmac;
    }
    public byte[] getEccPubKey() {
        return eccPubKey;
    }

    public static ProtocolPackage fromBytes(byte[] data) throws SecurityKeyException {
        CryptoEntryV4 entry = (CryptoEntryV4)CryptoEntryFactory.createEntryFromBytes(data);
        // Code 150 marks header problems and 151 a missing body. Each failed check logs a warning
        // before throwing.
        if (entry == null) {
            SecurityLogger.warn("SecurityKey", "buildProtocolPackageV4 head is null!");
            throw new SecurityKeyException("crypto header problem", 150);
        }
        // The key info supplies the token, index and type that become packageName, keyVersion and
        // packageType.
        CryptoKeyInfo keyInfo = entry.getKeyInfo();
        if (keyInfo == null) {
            SecurityLogger.warn("SecurityKey", "buildProtocolPackageV4 head is null!");
            throw new SecurityKeyException("crypto header problem", 150);
        }
        String packageName = keyInfo.getKeyToken();
        if (TextUtils.isEmpty(packageName)) {
            SecurityLogger.warn("SecurityKey", "buildProtocolPackageV4 packageName is empty!");
            throw new SecurityKeyException("crypto header problem", 150);
        }

        byte[] body = entry.getPackageData();
        if (body == null) {
            SecurityLogger.warn("SecurityKey", "buildProtocolPackageV4 body is null!");
            throw new SecurityKeyException("crypto body problem", 151);
        }

        byte[] iv = entry.getIv();
        if (iv == null) {
            SecurityLogger.warn("SecurityKey", "buildProtocolPackageV4 IV is null!");
            throw new SecurityKeyException("crypto header problem", 150);
        }
        byte[] aad = entry.getAad();
        if (aad == null) {
            SecurityLogger.warn("SecurityKey", "buildProtocolPackageV4 AAD is null!");
            throw new SecurityKeyException("crypto header problem", 150);
        }

        byte[] gmac = entry.getGmac();
        if (gmac == null) {
            SecurityLogger.warn("SecurityKey", "buildProtocolPackageV4 GMAC is null!");
            throw new SecurityKeyException("crypto header problem", 150);
        }

        byte[] pubKey = entry.getEccPubKey();
        if (pubKey == null) {
            SecurityLogger.warn("SecurityKey", "buildProtocolPackageV4 eccPubKey is null!");
            throw new SecurityKeyException("crypto header problem", 150);
        }

        ProtocolPackage pack = new ProtocolPackage(packageName, keyInfo.getKeyIndex(), keyInfo.getKeyType(), body, iv, aad, gmac, pubKey);
        // These may be null. Because toBytes skips null ones, a round trip keeps them absent.
        pack.setSignature(entry.getSignature());
        pack.setNonce(entry.getNonce());
        pack.setTicket(entry.getTicket());
        return pack;
    }


    public byte[] toBytes() throws SecurityKeyException{
        // protocol version 4 entry
        CryptoEntryV4 entry = (CryptoEntryV4)CryptoEntryFactory.createEntry(4, false);
        // The required fields are set without null checks.
        entry.setPackageName(packageName);
        entry.setKeyVersion(keyVersion);
        entry.setPackageType(packageType);
        entry.setPackageData(packageData);
        entry.setIv(iv);
        entry.setAad(aad);
        entry.setGmac(gmac);
        entry.setEccPubKey(eccPubKey);
        if (signature != null) {
            entry.setSignature(signature);
        }
        if (nonce != null) {
            entry.setNonce(nonce);
        }
        if (ticket != null) {
            entry.setTicket(ticket);
        }
        // The order kept here is all setters, then finish, then toBytes.
        entry.finish();
        return entry.toBytes();
    }

    @Override
    public String toString(){
        StringBuffer sb = new StringBuffer();
        // Only key version, token, type and body length are printed; IV, keys, signature and
        // ticket are left out.
        sb.append("ProtocolPackageV4 keyVersion "+keyVersion+",");
        sb.append("package token "+ packageName+",");
        sb.append("package type "+packageType+",");
        sb.append("package data len= "+packageData.length+",");
        return sb.toString();
    }
}
