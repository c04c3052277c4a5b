package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.upgrademode.UpgradeParams;

/**
 * Level 3: the normal dialog that can't be cancelled or ignored; refusing quits the app.
 */
public class ForceUpgrade extends NormalUpgrade {

    public ForceUpgrade(UpgradeParams params) {
        super(params);
    }

    @Override
    public boolean isForced() {
        return true;
    }

    @Override
    public boolean isIgnored() {
        return false;
    }
}
