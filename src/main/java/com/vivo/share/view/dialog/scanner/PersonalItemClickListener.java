/*
 * Handles taps on personal rows with the same branch as the nearby listener: active items, or taps
 * within 5000 ms of a confirmed cancel, go directly to handlePortraitClick, others through the
 * guard. Every tap then hides the hint for that device and writes an analytics trace.
 */
package com.vivo.share.view.dialog.scanner;

import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsManager;
import app.portrait.PortraitAdapter;

class PersonalItemClickListener implements PortraitAdapter.ItemClickListener {
    final ScanDialog dialog;

    PersonalItemClickListener(ScanDialog holder) {
        this.dialog = holder;
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position,
                            ScanDialog.DeviceItem item) {
        if (dialog.isPortraitActive(item) ||
                SystemClock.elapsedRealtime() - dialog.lastClickTime < 5000) {
            dialog.handlePortraitClick(item);
        } else {
            dialog.scanController.checkP2pAndRun(new PersonalClickDelayTask(this, item));
        }
        dialog.refreshPortraitHint(item.getId());
        AnalyticsManager.getInstance().writeTrace("010|002|01|081");
    }
}
