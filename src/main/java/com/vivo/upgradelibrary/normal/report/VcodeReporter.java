/*
 * Vcode-backed ReportBase whose three entry points all wrap their arguments unchanged in a
 * ReportEventTask and hand it to post. Immediate, now and delayed reports are therefore handled
 * alike here, and any difference in timing rests with post. Tracker setup happens lazily inside
 * the first task that runs.
 */
package com.vivo.upgradelibrary.normal.report;

import java.util.HashMap;

/**
 * 通过 vcode SDK 上报事件
 */
public final class VcodeReporter extends ReportBase {

    @Override
    public void reportDelayed(String eventId, String targetVerCode, String level,
            String updateType, String originLevel, HashMap params) {
        // Passing this lets the task read the reporter's enabled flag and set its initialized
        // flag.
        post(new ReportEventTask(this,
                eventId,
                targetVerCode,
                level,
                updateType,
                originLevel,
                params));
    }

    @Override
    public void reportNow(String eventId, String targetVerCode, String level,
            String updateType, String originLevel, HashMap params) {
        post(new ReportEventTask(this,
                eventId,
                targetVerCode,
                level,
                updateType,
                originLevel,
                params));
    }

    @Override
    public void reportImmediate(String eventId, String targetVerCode, String level,
            String updateType, String originLevel, HashMap params) {
        post(new ReportEventTask(this,
                eventId,
                targetVerCode,
                level,
                updateType,
                originLevel,
                params));
    }
}
