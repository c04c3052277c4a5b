package com.vivo.upgradelibrary.vivostyledialog.common.theme;

/**
 * @Description Dialog 主题样式
 */
public abstract class ThemeHolder {
    /**
     * Guards the one-time choice of theme in AlertDialogWrapper. The choice is then kept for the
     * whole process.
     */
    public static final byte[] LOCK = new byte[0];

    /**
     * vivo 机型对应 Theme 样式
     */
    public static BaseTheme theme;
}
