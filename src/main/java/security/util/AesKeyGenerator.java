package security.util;

import com.vivo.security.jni.SecurityCryptor;

import java.security.SecureRandom;

import javax.crypto.KeyGenerator;

public class AesKeyGenerator {
    public static String generateAesKey(int i) throws Exception {
        KeyGenerator instance = KeyGenerator.getInstance("AES");
        SecureRandom secureRandom = new SecureRandom();
        // i is the key length in bits and must be 128, 192 or 256; any other length makes init
        // throw.
        instance.init(i, secureRandom);
        byte[] aesKey = instance.generateKey().getEncoded();
        byte[] data = SecurityCryptor.nativeBase64Encrypt(aesKey);
        return new String(data);
    }
}
