/*
 * Shared base for upgrade event reporters: initReport sets the enabled flag, post runs tasks on a
 * lazily built two-thread executor, and the three report methods do nothing unless a subclass
 * overrides them.
 */
package com.vivo.upgradelibrary.normal.report;

import android.app.Application;

import com.vivo.upgradelibrary.UpgradeSettings;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.network.BaseNetworkClient;
import com.vivo.upgradelibrary.common.utils.CommonUtils;

import java.util.HashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ReportBase extends BaseNetworkClient {
    public ScheduledThreadPoolExecutor executor;
    /**
     * Set by a subclass once its SDK setup finishes; volatile so executor threads read the latest
     * value.
     */
    public volatile boolean initialized = false;
    public volatile boolean enabled = false;

    public final void post(Runnable runnable) {
        // When reporting is disabled, the runnable is dropped and no executor is created.
        if (!this.enabled) {
            return;
        }
        if (this.executor == null) {
            // Two threads at most; with core time-out and a 60 second keep-alive, idle threads
            // exit and are recreated on the next post.
            this.executor = new ScheduledThreadPoolExecutor(2);
            this.executor.setMaximumPoolSize(2);
            this.executor.setKeepAliveTime(60L, TimeUnit.SECONDS);
            this.executor.allowCoreThreadTimeOut(true);
            this.executor.allowCoreThreadTimeOut(true);
        }
        this.executor.execute(runnable);
    }

    public void initReport(Application application) {
        boolean reportEnabled = true;
        // Reporting is off only when the app is oversea and UpgradeSettings.reportBuried is false;
        // in every other case it is turned on.
        if (CommonUtils.isOversea && !UpgradeSettings.reportBuried) {
            UpgradeLog.logInfo("ReportBase", "it's overSea environment and close report");
            reportEnabled = false;
        }
        this.enabled = reportEnabled;
    }

    public void reportDelayed(String eventId, String targetVerCode, String level, String updateType, String originLevel, HashMap params) {
    }

    public void reportNow(String eventId, String targetVerCode, String level, String updateType, String originLevel, HashMap params) {
    }

    public void reportImmediate(String eventId, String targetVerCode, String level, String updateType, String originLevel, HashMap params) {
    }
}
