/*
 * Declares key-service operations (key state, deletion, MAC, key wrapping, signing, signature
 * checks, encryption and decryption), each given a key service id and answered with a result
 * object. It also declares a check for an installed service and queries for the platform name and
 * SDK version.
 */
package app.security.cipher;

import android.content.Context;

import com.vivo.seckeysdk.platform.utils.VivoSecurityKeyResult;

public interface SecurityKeyCipher {

    VivoSecurityKeyResult getKeyState(int keyServiceId, int keyId);

    boolean isServiceInstalled(Context context, String serviceName);

    VivoSecurityKeyResult deleteKey(int keyServiceId);

    VivoSecurityKeyResult generateMac(int keyServiceId, byte[] data);

    VivoSecurityKeyResult wrapKey(int keyServiceId, int key, byte[] sessionData);

    VivoSecurityKeyResult unwrapKey(int keyServiceId, byte[] sessionData);

    VivoSecurityKeyResult signData(int keyServiceId, byte[] data);

    VivoSecurityKeyResult verifySignature(int keyServiceId, int keyId, byte[] data);

    VivoSecurityKeyResult encryptData(int keyServiceId, int keyId, byte[] data);

    VivoSecurityKeyResult decryptData(int keyServiceId, int keyId, byte[] data);

    String getPlatformName();

    String getSdkVersion();
}
