/*
 * Single process-wide AppPackageInfo; PathManager reads the host package name from it.
 */
package com.vivo.upgradelibrary.common.modulebridge;

public abstract class AppPackageHolder {
    public static final AppPackageInfo appPackageInfo = new AppPackageInfo();
}
