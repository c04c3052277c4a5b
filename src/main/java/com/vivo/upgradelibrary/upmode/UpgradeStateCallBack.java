package com.vivo.upgradelibrary.upmode;

/**
 * Told about the stages of a running upgrade.
 */
public interface UpgradeStateCallBack {
}
