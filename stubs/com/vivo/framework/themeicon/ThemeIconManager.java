/*
 * Stand-in for the phone framework's theme-icon manager (com.vivo.framework.themeicon), which
 * reports the system theme colours and the corner ("fillet") size the user picked. This host has
 * no theme engine, so it reports a phone with no theme applied: no colour mode, no colour list,
 * and no fillet level.
 */
package com.vivo.framework.themeicon;

public class ThemeIconManager {
    private static final ThemeIconManager INSTANCE = new ThemeIconManager();

    public static ThemeIconManager getInstance() {
        return INSTANCE;
    }

    /** -1: the user has not picked a corner size. */
    public int getSystemFilletLevel() {
        return -1;
    }
}
