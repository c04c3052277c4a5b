package com.torviria.core.utils;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ROM version and name of the phone. Both are read once from the phone framework's
 * android.os.FtBuild (getRomVersion, getOsName), else from the ro.vivo.rom.version property
 * ("rom_13.5" gives 13.5); without either the version is DEFAULT_ROM_VERSION and the name "".
 * The widgets pick their style by it: below 13 the older styles, from 15 the newest.
 */
public final class RomVersionUtils {
    public static final float DEFAULT_ROM_VERSION = 0f;

    private static final Pattern ROM_PATTERN = Pattern.compile("^[rom_]*(\\d+\\.\\d)");
    private static float sRomVersion = -1f;
    private static String sRomName;

    private RomVersionUtils() {
    }

    public static float getRomVersion() {
        if (sRomVersion < 0f) {
            Object value = invokeFtBuild("getRomVersion");
            float version = value instanceof Number ? ((Number) value).floatValue() : 0f;
            if (version <= 0f) {
                version = parseRomVersion(SystemPropertyUtils.get("ro.vivo.rom.version", ""));
            }
            sRomVersion = version;
        }
        return sRomVersion;
    }

    /** The context is not consulted: every context of the process sees the phone's version. */
    public static float getRomVersion(Context context) {
        return getRomVersion();
    }

    public static float getOsVersion(Context context) {
        return getRomVersion(context);
    }

    public static float getMergedRomVersion(Context context) {
        return getRomVersion(context);
    }

    public static float getSystemRomVersion() {
        return getRomVersion();
    }

    public static float getRealRomVersion() {
        return getRomVersion();
    }

    public static String getRomName() {
        if (sRomName == null) {
            Object value = invokeFtBuild("getOsName");
            sRomName = value instanceof String ? (String) value : "";
        }
        return sRomName;
    }

    /** Parses "rom_13.5" or "13.5" to 13.5; anything else gives DEFAULT_ROM_VERSION. */
    public static float parseRomVersion(String value) {
        if (value != null) {
            Matcher m = ROM_PATTERN.matcher(value.toLowerCase());
            if (m.find()) {
                try {
                    return Float.parseFloat(m.group(1));
                } catch (NumberFormatException e) {
                    VLogger.error("RomVersionUtils", "parseRomVersion " + value);
                }
            }
        }
        return DEFAULT_ROM_VERSION;
    }

    /** Versions before 15 keep the rom13.5/rom14 colours and sizes. */
    public static boolean isLegacyRom(float version) {
        return version < 15.0f;
    }

    /** Versions before 15 keep the plain toolbar background. */
    public static boolean isLegacyBackgroundRom(float version) {
        return version < 15.0f;
    }

    /** OS4 and older (before rom 15) take the rom13 divider. */
    public static boolean isOS4(float version) {
        return version < 15.0f;
    }

    /** Before rom 15 a scroll blur is shown fully on or off instead of by percent. */
    public static boolean needsBlurFallback(float version) {
        return version < 15.0f;
    }

    private static Object invokeFtBuild(String name) {
        try {
            Method method = Class.forName("android.os.FtBuild").getDeclaredMethod(name);
            return method.invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
