package com.vivo.vcodecommon;

import android.text.TextUtils;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: the rules an event must pass
 * (ids present and at most 64 characters, data files at most 1 MB).
 */
public final class RuleUtil {
    private static final int MAX_ID_LENGTH = 64;
    private static final int MAX_FILE_SIZE = 1024 * 1024;

    private RuleUtil() {
    }

    public static String genTag(Class<?> clazz) {
        return genTag(clazz.getSimpleName());
    }

    public static String genTag(String name) {
        return "VCode." + name;
    }

    public static boolean isLegalModuleId(String moduleId) {
        return !TextUtils.isEmpty(moduleId) && moduleId.length() <= MAX_ID_LENGTH;
    }

    public static boolean isLegalEventId(String eventId) {
        return !TextUtils.isEmpty(eventId) && eventId.length() <= MAX_ID_LENGTH;
    }

    public static boolean isLegalFileSize(int size) {
        return size > 0 && size <= MAX_FILE_SIZE;
    }
}
