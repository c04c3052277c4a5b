package com.vivo.share.connect.ble;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key agreement for the P2P credentials sent over BLE. The receiver makes a key pair and sends its
 * public key; the sender makes a pair on the same curve, derives the session key from the
 * receiver's public key and its own private key, encrypts ssid, psk and mac with it and sends its
 * public key along; the receiver derives the same key from that and its private key (ECDH on
 * P-256, SHA-256 of the shared secret as AES key, AES-GCM with the 12-byte IV in front).
 */
public final class CryptoUtil {

    private static final String PUBLIC_KEY = "publicKey";
    private static final String PRIVATE_KEY = "privateKey";
    private static final int IV_LENGTH = 12;

    private CryptoUtil() {
    }

    public static Map<String, Object> generateKeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return toMap(generator.generateKeyPair());
    }

    /** A key pair on the curve of the peer's encoded public key. */
    public static Map<String, Object> generateKeyPairFrom(byte[] peerPublicKey) throws GeneralSecurityException {
        ECPublicKey peer = (ECPublicKey) KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(peerPublicKey));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(peer.getParams());
        return toMap(generator.generateKeyPair());
    }

    /** The encoded public key of the pair. */
    public static byte[] getFirstKey(Map<String, Object> keyMap) {
        return (byte[]) keyMap.get(PUBLIC_KEY);
    }

    /** The encoded private key of the pair. */
    public static byte[] getSecondKey(Map<String, Object> keyMap) {
        return (byte[]) keyMap.get(PRIVATE_KEY);
    }

    /** The session key shared by the holder of privateKey and the owner of publicKey. */
    public static byte[] deriveKey(byte[] publicKey, byte[] privateKey) throws GeneralSecurityException {
        KeyFactory factory = KeyFactory.getInstance("EC");
        PublicKey pub = factory.generatePublic(new X509EncodedKeySpec(publicKey));
        PrivateKey priv = factory.generatePrivate(new PKCS8EncodedKeySpec(privateKey));
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(priv);
        agreement.doPhase(pub, true);
        return MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(data);
        byte[] out = new byte[IV_LENGTH + sealed.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return out;
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, data, 0, IV_LENGTH));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    private static Map<String, Object> toMap(KeyPair pair) {
        Map<String, Object> map = new HashMap<>();
        map.put(PUBLIC_KEY, pair.getPublic().getEncoded());
        map.put(PRIVATE_KEY, pair.getPrivate().getEncoded());
        return map;
    }
}
