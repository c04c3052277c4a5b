/*
 * Stand-in for the phone framework's theme-icon manager (com.vivo.framework.themeicon), which
 * reports the system theme colours and the corner ("fillet") size the user picked. This host has
 * no theme engine, so it reports a phone with no theme applied: no colour mode, no colour list,
 * and no fillet level. Listeners are kept but never called, as nothing here changes.
 */
package com.vivo.framework.themeicon;

import java.util.ArrayList;
import java.util.List;

import vivo.app.themeicon.SystemColorListener;
import vivo.app.themeicon.SystemColorWheelListener;
import vivo.app.themeicon.SystemFilletListener;

public class ThemeIconManager {
    private static final ThemeIconManager INSTANCE = new ThemeIconManager();

    private final List<Object> mListeners = new ArrayList<>();

    public static ThemeIconManager getInstance() {
        return INSTANCE;
    }

    /** 0: the widgets do not follow a system colour. */
    public int getSystemColorMode() {
        return 0;
    }

    public int[] getSystemColorWheelIntArray() {
        return null;
    }

    public int getSystemPrimaryColor() {
        return 0;
    }

    public int getSystemSecondaryColor() {
        return 0;
    }

    /** -1: the user has not picked a corner size. */
    public int getSystemFilletLevel() {
        return -1;
    }

    public int getSystemFillet() {
        return -1;
    }

    public synchronized void registerSystemColorChangeListener(SystemColorListener listener) {
        mListeners.add(listener);
    }

    public synchronized void registerSystemColorWheelChangeListener(SystemColorWheelListener listener) {
        mListeners.add(listener);
    }

    public synchronized void registerSystemFilletChangeListener(SystemFilletListener listener) {
        mListeners.add(listener);
    }
}
