package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.upgrademode.UpgradeParams;

/**
 * Level 7: as level 2, and the app quits once the installer took over.
 */
public class SlientDownloadAndExitUpgrade extends SlientDownloadAndNotifyUpgrade {

    public SlientDownloadAndExitUpgrade(UpgradeParams params) {
        super(params);
    }

    @Override
    public boolean install(String path) {
        boolean started = super.install(path);
        if (started) {
            exitApp(true);
        }
        return started;
    }
}
