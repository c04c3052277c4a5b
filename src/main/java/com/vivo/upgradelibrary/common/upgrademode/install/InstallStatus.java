package com.vivo.upgradelibrary.common.upgrademode.install;

/**
 * Outcome of an install, as reported (errorCode 0: installed).
 */
public class InstallStatus {
    public int errorCode;
}
