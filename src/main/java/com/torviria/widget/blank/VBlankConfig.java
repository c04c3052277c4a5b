/*
 * Holds one process-wide flag, false by default, that VBlankTextView reads when constructed.
 */
package com.torviria.widget.blank;

public class VBlankConfig {

    private static boolean autoUpdateNightMode;

    public static boolean isAutoUpdateNightMode() {
        return autoUpdateNightMode;
    }

    public static void setAutoUpdateNightMode(boolean autoUpdateNightMode) {
        VBlankConfig.autoUpdateNightMode = autoUpdateNightMode;
    }

}
