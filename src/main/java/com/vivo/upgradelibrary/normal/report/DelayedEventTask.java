/*
 * Carries one upgrade event's fields and, when run on the reporter's executor, sends the event
 * through the analytics SDK's delay-event call. The run re-checks the reporter's enabled flag and
 * skips an empty event name. It then sets up the SDK on first use and builds the event with
 * VivoReporter.buildEvent.
 */
package com.vivo.upgradelibrary.normal.report;

import android.text.TextUtils;

import com.vivo.analytics.VivoDataReport;

import java.util.HashMap;
import java.util.Map;

public final class DelayedEventTask implements Runnable {
    public final String eventName;
    public final String install;
    public final String level;
    public final Map params;
    public final VivoReporter reporter;
    public final String versionCode;
    public final String originLevel;

    public DelayedEventTask(VivoReporter vivoReporter, String eventName, String versionCode, String level, String install, String originLevel, HashMap params) {
        this.reporter = vivoReporter;
        this.eventName = eventName;
        this.versionCode = versionCode;
        this.level = level;
        this.install = install;
        this.originLevel = originLevel;
        this.params = params;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Checked again at run time, because post only checked the flag when the task was queued.
        if (!this.reporter.enabled) {
            return;
        }
        if (TextUtils.isEmpty(this.eventName)) {
            return;
        }
        if (!this.reporter.initialized) {
            this.reporter.initSdk();
        }
        VivoDataReport.getInstance().onSingleDelayEventBySDK("YOUR_REPORT_APP_ID", VivoReporter.buildEvent(this.eventName, this.versionCode, this.level, this.install, this.originLevel, this.params));
    }
}
