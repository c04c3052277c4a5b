package com.vivo.upgradelibrary.common.utils;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;

/**
 * 退出应用任务。
 */

public final class ExitApplicationRunnable implements Runnable {
    public final boolean boo;
    public final OnExitApplicationCallback callback;

    public ExitApplicationRunnable(boolean boo, OnExitApplicationCallback callback) {
        this.boo = boo;
        this.callback = callback;
    }

    @Override
    public void run() {
        ExtendUtils.exitApplication(boo, callback);
    }
}
