package com.vivo.upgradelibrary.common.interfaces;

import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * Receives the result of an upgrade query; updateInfo.stat tells the outcome (200 up to date,
 * 210 newer version, 300/303 server failure, 302 offline, 400 busy).
 */
public interface OnUpgradeQueryListener {
    void onUpgradeQueryResult(AppUpdateInfo updateInfo);
}
