package com.vivo.upgradelibrary.common.upgraderequest.app;

public abstract class AppUpgradeHolder {
    public static final AppRequestManager INSTANCE = new AppRequestManager();
}
