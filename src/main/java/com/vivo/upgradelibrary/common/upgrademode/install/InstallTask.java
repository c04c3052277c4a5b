package com.vivo.upgradelibrary.common.upgrademode.install;

/**
 * Installs a downloaded package (ModuleBridgeManager.installer).
 */
public interface InstallTask {
}
