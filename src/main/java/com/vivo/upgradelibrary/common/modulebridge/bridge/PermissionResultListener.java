package com.vivo.upgradelibrary.common.modulebridge.bridge;

public interface PermissionResultListener {
    void onPermissionResult(boolean granted);
}
