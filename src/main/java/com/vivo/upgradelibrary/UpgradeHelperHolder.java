/*
 * Exposes one shared upgrade helper, created when this class initializes.
 */
package com.vivo.upgradelibrary;

/**
 * 升级模块入口提供类
 */
public abstract class UpgradeHelperHolder {
    public static final UpgrageModleHelper helper = new UpgrageModleHelper();
}
