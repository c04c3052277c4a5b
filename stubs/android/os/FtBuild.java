package android.os;

/**
 * Stand-in for the phone framework's build-info class (android.os.FtBuild, present only on the
 * maker's system images). It answers from the system properties the ROM sets and their defaults
 * when unset (as on a plain Android or under Robolectric): ROM version 0, OS name and version
 * "unknown".
 */
public class FtBuild {
    private FtBuild() {
    }

    /** "rom_13.0" (property ro.vivo.rom.version) gives 13.0; unset or unparsable gives 0. */
    public static float getRomVersion() {
        String rom = SystemProperties.get("ro.vivo.rom.version", "").toLowerCase();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^[rom_]*(\\d+\\.\\d+)").matcher(rom);
        return m.find() ? Float.parseFloat(m.group(1)) : 0f;
    }

    public static String getOsName() {
        return SystemProperties.get("ro.vivo.os.name", "unknown");
    }

    public static String getOsVersion() {
        return SystemProperties.get("ro.vivo.os.version", "unknown");
    }
}
