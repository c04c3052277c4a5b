package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.content.Context;

import com.vivo.upgradelibrary.common.modulebridge.UiSecurityManager$SecurityError;

import java.util.Map;

/**
 * Encrypts query parameters and decodes answers (SecurityManager).
 */
public interface SecurityHandler {
    String decodeString(Context context, String data) throws UiSecurityManager$SecurityError;

    String encryptParams(Context context, Map<String, String> queryParams) throws UiSecurityManager$SecurityError;
}
