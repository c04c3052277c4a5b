package com.torviria.core.utils;

import android.text.TextUtils;

/** Small value checks of the toolbar. */
public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** A Boolean as it is, anything else def. */
    public static boolean toBoolean(Object value, boolean def) {
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public static boolean equalsValue(Object value, boolean expected) {
        return value instanceof Boolean && (Boolean) value == expected;
    }

    public static float floatOrDefault(Float value, float def) {
        return value != null ? value : def;
    }

    /** True when every bit of flag is set in value. */
    public static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }

    /** Class name and identity hash, or "null". */
    public static String describe(Object object) {
        return object == null ? "null"
                : object.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(object));
    }
}
