/*
 * Parses RSA public keys and encrypts with them, in chunks when the input is long. The static
 * initializer tries to register the Bouncy Castle provider by reflection; if that works it records
 * "BC", and getCipher asks that provider for ciphers, otherwise the platform default.
 * encryptChunked splits input longer than 245 bytes into separate RSA operations and joins their
 * outputs.
 */
package security.crypto;

import com.vivo.vcodecommon.logcat.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {
    private static final String providerName;
    private static final KeyFactory keyFactory;

    static {
        // Loading by class name keeps the provider optional at run time: any failure is swallowed
        // and providerName stays null.
        String providerNameTmp = null;
        try {
            Security.addProvider(((Provider) Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider")
                    .newInstance()));
            providerNameTmp =  "BC";
        } catch (Exception ignored) {
        }
        providerName = providerNameTmp;

        KeyFactory keyFactoryTmp = null;
        // The key factory follows the same provider choice; if the lookup fails the field stays
        // null rather than failing class initialization.
        if (providerName == null) {
            try {
                keyFactoryTmp = KeyFactory.getInstance("RSA");
            } catch (NoSuchAlgorithmException e) {

            }
        } else {
            try {
                keyFactoryTmp = KeyFactory.getInstance("RSA", providerName);
            } catch (NoSuchAlgorithmException e) {

            } catch (NoSuchProviderException e) {
            }
        }
        keyFactory = keyFactoryTmp;
    }

    /**
     * Expects X.509-encoded key bytes. Any failure is logged and rethrown unchecked, so callers
     * get a RuntimeException, never a null key.
     */
    public static PublicKey parsePublicKey(byte[] publicKeyBytes) {
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            LogUtil.e("RsaUtils", ("readRSAPublicKey e=" + e.toString()));
            throw new RuntimeException(e);
        }
    }

    /**
     * Asks for the cipher from the provider the static block registered, or from the default when
     * registration failed.
     */
    private static Cipher getCipher(String transformation) throws NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException {
        if (providerName == null) {
            return Cipher.getInstance(transformation);
        } else {
            return Cipher.getInstance(transformation, providerName);
        }
    }

    // Encrypts in blocks of 245 bytes when the input exceeds one block
    public static byte[] encryptChunked(byte[] source, PublicKey publicKey, String transformation) throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, InvalidKeySpecException {
        // A null argument gives an empty array rather than an exception.
        if (source == null || publicKey == null || transformation == null) {
            return new byte[0];
        } else {
            Cipher cipher = getCipher(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            int segmentSize = 245;
            int slen = source.length;
            byte[] tmpByteArr;
            // Input of at most one block is encrypted in a single call; BadPaddingException is
            // wrapped unchecked because the signature does not declare it.
            if (slen <= segmentSize) {
                try {
                    return cipher.doFinal(source);
                } catch (BadPaddingException e) {
                    throw new RuntimeException(e);
                }
            } else {
                try {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    int i = 0;
                    int chunkIndex = 0;
                    byte[] result;
                    try {
                        // Each pass encrypts one slice starting at offset i, and the same cipher
                        // serves every slice because doFinal resets it. Example: 600 bytes gives
                        // slices at offsets 0, 245 and 490 of lengths 245, 245 and 110, and the
                        // output is the three ciphertexts back to back.
                        while(slen - i > 0) {
                            if (slen - i > 245) {
                                tmpByteArr = cipher.doFinal(source, i, 245);
                            } else {
                                tmpByteArr = cipher.doFinal(source, i, slen - i);
                            }

                            outputStream.write(tmpByteArr, 0, tmpByteArr.length);
                            ++chunkIndex;
                            // The offset is recomputed from the chunk count, so it always lands on
                            // a multiple of 245.
                            i = chunkIndex * 245;
                        }

                        result = outputStream.toByteArray();
                    } catch (Throwable e) {
                        try {
                            outputStream.close();
                        } catch (Throwable closeError) {
                            e.addSuppressed(closeError);
                        }
                        throw e;
                    }
                    outputStream.close();
                    return result;
                } catch (BadPaddingException | IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
