package com.vivo.upgradelibrary.common.modulebridge.bridge;

/**
 * The upgrade notification as the rest of the library sees it (UpgradeNotification).
 */
public interface INotification {
    enum NOTIFICATIONSTATE {
        NONE,
        DOWNLOADING,
        DOWNLOAD_FAILED,
        CHECKING,
        CHECK_FAILED,
        PATCH_FAILED,
        INSTALL
    }
}
