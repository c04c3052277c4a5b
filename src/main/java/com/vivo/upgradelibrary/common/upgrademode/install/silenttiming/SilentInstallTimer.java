package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

/**
 * Decides when a silently downloaded package is installed (ModuleBridgeManager.silentTimer).
 */
public class SilentInstallTimer {
}
