/*
 * Handles taps on nearby rows. Active items, and any tap within 5000 ms of a confirmed cancel, go
 * straight to handlePortraitClick; every other tap is first handed to the guard's checkP2pAndRun
 * wrapped in a NearbyClickDelayTask.
 */
package com.vivo.share.view.dialog.scanner;

import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.portrait.PortraitAdapter;

class NearbyItemClickListener implements PortraitAdapter.ItemClickListener {
    final ScanDialog dialog;

    NearbyItemClickListener(ScanDialog holder) {
        this.dialog = holder;
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position,
                            ScanDialog.DeviceItem item) {
        if (dialog.isPortraitActive(item) ||
                SystemClock.elapsedRealtime() - dialog.lastClickTime < 5000) {
            dialog.handlePortraitClick(item);
        } else {
            dialog.scanController.checkP2pAndRun(new NearbyClickDelayTask(this, item));
        }
    }
}
