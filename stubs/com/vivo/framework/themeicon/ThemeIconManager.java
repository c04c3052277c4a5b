/*
 * Stand-in for the phone framework's theme-icon manager, which reports the system colour and
 * corner settings of the phone's theme engine. This host has no theme engine: the system colour
 * is off (mode 0) with no colours, no corner level is set (-1), and the registered listeners are
 * kept but never called.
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
