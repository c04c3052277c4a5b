/*
 * Second step of a deferred personal click: runs on uiHandler's looper and applies
 * handlePortraitClick to the item it was given.
 */
package com.vivo.share.view.dialog.scanner;

class PersonalClickRunTask implements Runnable {
    final PersonalClickDelayTask delayTask;

    PersonalClickRunTask(PersonalClickDelayTask task) {
        this.delayTask = task;
    }

    @Override
    public void run() {
        delayTask.listener.dialog.handlePortraitClick(delayTask.item);
    }
}
