package security.util;

import com.vivo.security.jni.SecurityCryptor;

import java.security.SecureRandom;

import javax.crypto.KeyGenerator;

public class AesKeyGenerator {
    public static String generateAesKey(int keySize) throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        SecureRandom secureRandom = new SecureRandom();
        // keySize is the key length in bits and must be 128, 192 or 256; any other length makes
        // init throw.
        keyGenerator.init(keySize, secureRandom);
        byte[] aesKey = keyGenerator.generateKey().getEncoded();
        byte[] data = SecurityCryptor.nativeBase64Encrypt(aesKey);
        return new String(data);
    }
}
