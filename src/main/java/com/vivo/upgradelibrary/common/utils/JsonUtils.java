package com.vivo.upgradelibrary.common.utils;

import org.json.JSONObject;

/**
 * Lenient reads from the app store's JSON answers: a missing or mistyped field gives -1 or "".
 */
public abstract class JsonUtils {

    public static int getInt(String name, JSONObject object) {
        return object == null ? -1 : object.optInt(name, -1);
    }

    public static String getString(String name, JSONObject object) {
        return object == null ? "" : object.optString(name, "");
    }
}
