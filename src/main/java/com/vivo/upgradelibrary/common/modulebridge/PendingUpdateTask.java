package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.common.upgraderequest.UpgradeRequest;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppRequestManager;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppUpgradeHolder;

/**
 * Starts the automatic query that was parked while another one ran, once none runs.
 */
public final class PendingUpdateTask implements Runnable {
    @Override
    public void run() {
        AppRequestManager manager = AppUpgradeHolder.INSTANCE;
        UpgradeRequest pending = manager.pendingRequest;
        if (pending == null || !manager.querying.compareAndSet(false, true)) {
            return;
        }
        manager.pendingRequest = null;
        pending.request();
    }
}
