package com.vivo.upgradelibrary.common.modulebridge;

import android.view.View;

import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridgeCallback;
import com.vivo.upgradelibrary.normal.upgrademode.StoragePermissionCallback;

/**
 * Fallback from UpgradeConfig.getDialogBridge before initialize: there is no dialog.
 */
public final class NoOpInfoProvider implements DialogBridgeCallback {
    @Override
    public boolean isActivityForeground() {
        return false;
    }

    @Override
    public boolean isActivityActive() {
        return false;
    }

    @Override
    public void startDialog() {
    }

    @Override
    public void destroyDialog() {
    }

    @Override
    public void delayDestroyDialog() {
    }

    @Override
    public void dismissDialog() {
    }

    @Override
    public void requestDialogUpdate() {
    }

    @Override
    public void showDialog() {
    }

    @Override
    public void removeDialog() {
    }

    @Override
    public void tryRecoveryUpgrade() {
    }

    @Override
    public void recoveryActivity() {
    }

    @Override
    public void requestPermissions(String[] permissions, StoragePermissionCallback callback) {
    }

    @Override
    public void announceForView(View view, String text) {
    }

    @Override
    public void announceText(int id, String text) {
    }

    @Override
    public void sendProgress(int progress) {
    }
}
