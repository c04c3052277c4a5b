package com.vivo.upgradelibrary.common.interfaces;

/**
 * How the upgrade dialog follows night mode.
 */
public enum NightMode {
    NOT_SUPPORT_NIGHT_MODE,
    DAY_MODE,
    NIGHT_MODE,
    CUSTOM_NIGHT_MODE,
    SYSTEM_AUTO_REVERSE_NIGHT_MODE
}
