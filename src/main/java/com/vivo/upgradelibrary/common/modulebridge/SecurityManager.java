/*
 * Implements SecurityHandler on top of SecurityCipher: decodeString decodes a string, and
 * encryptParams turns query parameters into an encrypted query string. A static probe records in
 * sIsSecurityInit whether SecurityCipher could be loaded. Both methods check that flag and a
 * non-null context before they construct a cipher. Failures surface as
 * UiSecurityManager$SecurityError.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;

import com.vivo.security.JVQException;
import com.vivo.security.SecurityCipher;
import com.vivo.upgradelibrary.common.modulebridge.bridge.SecurityHandler;

import java.util.Map;
import java.util.Set;

public final class SecurityManager implements SecurityHandler {

    public static boolean sIsSecurityInit = false;

    static {
        try {
            // 触发SecurityCipher类加载
            SecurityCipher.class.getName().equals("");
            sIsSecurityInit = true;
        } catch (Throwable th) {
            sIsSecurityInit = false;
            com.vivo.upgradelibrary.common.log.UpgradeLog.logError("SecurityManager", "SecurityCipher error " + th);
        }
        com.vivo.upgradelibrary.common.log.UpgradeLog.logInfo("SecurityManager", "sIsSecurityInit is " + sIsSecurityInit);
    }

    public String decodeString(Context context, String data) throws UiSecurityManager$SecurityError {
        if (context == null) {
            throw new UiSecurityManager$SecurityError("parseDecode context is null");
        }

        if (!sIsSecurityInit) {
            throw new UiSecurityManager$SecurityError("parseDecode : no com.vivo.security.SecurityCipher");
        }

        // Builds the cipher from the application context, whereas encryptParams uses the context
        // it is given.
        SecurityCipher scipher = new SecurityCipher(context.getApplicationContext());
        try {
            return scipher.decodeString(data);
        } catch (JVQException ex) {
            throw new UiSecurityManager$SecurityError("no com.vivo.security.SecurityCipher" + ex);
        }
    }

    public String encryptParams(Context context, Map<String, String> queryParams) throws UiSecurityManager$SecurityError {
        if (context == null) {
            throw new UiSecurityManager$SecurityError("encrypt context is null");
        }

        if (!sIsSecurityInit) {
            throw new UiSecurityManager$SecurityError("encrypt : no com.vivo.security.SecurityCipher");
        }

        SecurityCipher scipher = new SecurityCipher(context);
        try {
            Map<String, String> encParams = scipher.encodeUrlParams(queryParams);
            // The encoded map must contain a "jvq" entry. This throw is itself caught below and
            // rethrown with the same text plus a description of the error.
            if (encParams == null || encParams.size() == 0 || !encParams.containsKey("jvq")) {
                throw new UiSecurityManager$SecurityError("encrypt failed, return original url");
            }

            StringBuilder sb = new StringBuilder();
            Set<Map.Entry<String, String>> entries = encParams.entrySet();
            // Joins the entries as key=value pairs separated by '&', in the map's iteration order,
            // with values appended exactly as returned; for example, {jvq=X} yields "jvq=X".
            for (Map.Entry<String, String> entry : entries) {
                if (sb.length() != 0) {
                    sb.append('&');
                }
                String key = entry.getKey();
                String val = entry.getValue();
                sb.append(key).append('=').append(val);
            }

            return sb.toString();
        } catch (Throwable th) {
            throw new UiSecurityManager$SecurityError("encrypt failed, return original url \n" + th);
        }
    }
}
