package com.vivo.upgradelibrary.utils;

import android.os.Handler;
import android.os.Looper;

import com.vivo.upgradelibrary.common.log.UpgradeLog;

/**
 * A question to the app store's content provider: doCommand runs on the library's worker
 * thread (provider calls may block), onCommandResult gets its answer on the main thread.
 */
public abstract class ContentProviderAppStoreCommand {

    public abstract Object doCommand();

    public void onCommandResult(Object result) {
    }

    public final void execute() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        ThreadPool.getExecutor().execute(() -> {
            final Object result;
            try {
                result = doCommand();
            } catch (Exception e) {
                UpgradeLog.logErrorWithThrowable("AppStoreCommand", "command failed", e);
                return;
            }
            mainHandler.post(() -> onCommandResult(result));
        });
    }
}
