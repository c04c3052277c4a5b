/*
 * Single process-wide UpgradeConfig whose public fields callers assign directly.
 */
package com.vivo.upgradelibrary.common.modulebridge;

public abstract class UpgradeConfigHolder {
    public static final UpgradeConfig upgradeConfig = new UpgradeConfig();
}
