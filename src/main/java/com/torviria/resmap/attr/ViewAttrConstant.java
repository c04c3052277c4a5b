package com.torviria.resmap.attr;

/**
 * The state the view attributes follow, and the changes an attribute is re-applied on. An
 * active mode is a set of CHANGE_* bits, one for each flag handed to createActiveMode in that
 * order.
 */
public final class ViewAttrConstant {
    public static final int CHANGE_NIGHT_MODE = 1;
    public static final int CHANGE_GLOBAL_THEME = 1 << 1;
    public static final int CHANGE_FOLLOW_COLOR = 1 << 2;
    public static final int CHANGE_FONT_SCALE = 1 << 3;
    public static final int CHANGE_SCREEN = 1 << 4;

    public static boolean isNightMode;
    public static boolean isGlobalTheme;
    public static boolean isFollowColor;

    private ViewAttrConstant() {
    }

    /** createActiveMode(true, false, true) follows night mode and the system colour. */
    public static int createActiveMode(boolean... follows) {
        int mode = 0;
        for (int i = 0; i < follows.length; i++) {
            if (follows[i]) {
                mode |= 1 << i;
            }
        }
        return mode;
    }
}
