/*
 * Second step of a deferred nearby click: runs on uiHandler's looper and applies
 * handlePortraitClick to the stored item.
 */
package com.vivo.share.view.dialog.scanner;

class NearbyClickRunTask implements Runnable {
    final NearbyClickDelayTask delayTask;

    NearbyClickRunTask(NearbyClickDelayTask task) {
        this.delayTask = task;
    }

    @Override
    public void run() {
        delayTask.listener.dialog.handlePortraitClick(delayTask.item);
    }
}
