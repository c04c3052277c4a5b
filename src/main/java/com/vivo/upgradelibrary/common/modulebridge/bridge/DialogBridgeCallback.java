package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.view.View;

import com.vivo.upgradelibrary.normal.upgrademode.StoragePermissionCallback;

/**
 * The upgrade dialog as the rest of the library sees it (UpgradeDialogManager).
 */
public interface DialogBridgeCallback {
    boolean isActivityForeground();

    boolean isActivityActive();

    void startDialog();

    void destroyDialog();

    void delayDestroyDialog();

    void dismissDialog();

    void requestDialogUpdate();

    void showDialog();

    void removeDialog();

    void tryRecoveryUpgrade();

    void recoveryActivity();

    void requestPermissions(String[] permissions, StoragePermissionCallback callback);

    void announceForView(View view, String text);

    void announceText(int id, String text);

    void sendProgress(int progress);
}
