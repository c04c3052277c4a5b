/*
 * Reporter that runs the base setup and then forces enabled to false, so post queues nothing.
 */
package com.vivo.upgradelibrary.normal.report;

import android.app.Application;

public final class DisabledReport extends ReportBase {
    @Override // com.vivo.upgradelibrary.normal.report.ReportBase
    public final void initReport(Application application) {
        super.initReport(application);
        this.enabled = false;
    }
}
