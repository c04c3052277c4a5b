package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.modulebridge.bridge.PermissionResultListener;

/**
 * Waits for the storage permission an upgrade mode asked for before downloading.
 */
public interface StoragePermissionCallback extends PermissionResultListener {
}
