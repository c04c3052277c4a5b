package com.vivo.upgradelibrary.common.upgrademode;

import java.util.HashMap;

/**
 * The level -> mode class table UpgrageModleHelper.initialize registers (ModuleBridgeManager's
 * upgradeClasses); UpgradeManager.doUpdate builds the mode for an answer's level from it.
 */
public final class UpgradeFactory {
    public static volatile UpgradeFactory instance;
    public final HashMap<Integer, Class> upgradeClasses;

    public UpgradeFactory(HashMap<Integer, Class> upgradeClasses) {
        this.upgradeClasses = upgradeClasses;
    }
}
