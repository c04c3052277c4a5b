/*
 * Defers a call to ExtendUtils.exitApplication with the install-quit flag and callback fixed at
 * construction, so the exit runs later on whatever thread or executor runs this Runnable.
 */
package com.vivo.upgradelibrary.common.utils;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;

/**
 * 退出应用任务。
 */

public final class ExitApplicationRunnable2 implements Runnable {
    public final boolean isQuitByInstall;
    public final OnExitApplicationCallback callback;

    public ExitApplicationRunnable2(boolean isQuitByInstall, OnExitApplicationCallback callback) {
        this.isQuitByInstall = isQuitByInstall;
        this.callback = callback;
    }

    @Override
    public void run() {
        ExtendUtils.exitApplication(isQuitByInstall, callback);
    }
}
