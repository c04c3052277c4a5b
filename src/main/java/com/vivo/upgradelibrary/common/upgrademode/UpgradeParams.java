package com.vivo.upgradelibrary.common.upgrademode;

import android.content.Context;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.upmode.UpgradeStateCallBack;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * What UpgradeManager.doUpdate hands the mode class it creates for a level.
 */
public final class UpgradeParams {
    public final Context context;
    public final int level;
    public AppUpdateInfo updateInfo;
    public OnExitApplicationCallback exitCallback;
    public OnUpgradeButtonOnClickListener buttonListener;
    public UpgradeStateCallBack stateCallback;

    public UpgradeParams(Context context, int level) {
        this.context = context;
        this.level = level;
    }
}
