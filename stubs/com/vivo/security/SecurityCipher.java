package com.vivo.security;

import android.content.Context;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the security SDK's parameter cipher (the maker's SDK can't be had). It hands the
 * data through unchanged: encodeUrlParams only form-encodes each parameter and adds the "jvq"
 * marker the callers look for (empty: nothing is encrypted); decodeString returns its input.
 */
public class SecurityCipher {
    public SecurityCipher(Context context) {
    }

    public Map<String, String> encodeUrlParams(Map<String, String> params) throws JVQException {
        if (params == null) {
            throw new JVQException("no params");
        }
        Map<String, String> encoded = new LinkedHashMap<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            encoded.put(Uri.encode(param.getKey()), Uri.encode(param.getValue() == null ? "" : param.getValue()));
        }
        encoded.put("jvq", "");
        return encoded;
    }

    public String decodeString(String data) throws JVQException {
        if (data == null) {
            throw new JVQException("no data");
        }
        return data;
    }
}
