package com.torviria.widget.components.switches;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.torviria.core.utils.ThemeUtils;

/**
 * Checks the switches make about the phone: global theme, and a screen reader in use (then a
 * row's click toggles its switch itself).
 */
public final class MoveBoolButtonUtil {
    private MoveBoolButtonUtil() {
    }

    public static boolean getGlobalThemeStatus(Context context) {
        return ThemeUtils.isGlobalThemeEnabled(context);
    }

    /**
     * True while a touch-exploring accessibility service (a screen reader) is on.
     */
    public static boolean readAccessibilityServicesStatus(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }
}
