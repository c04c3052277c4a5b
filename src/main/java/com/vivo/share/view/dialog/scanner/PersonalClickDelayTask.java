/*
 * Runnable handed to the scan guard by the personal click listener; when run, it re-posts the
 * click onto the dialog's uiHandler as a PersonalClickRunTask.
 */
package com.vivo.share.view.dialog.scanner;

class PersonalClickDelayTask implements Runnable {
    final PersonalItemClickListener listener;
    final ScanDialog.DeviceItem item;

    PersonalClickDelayTask(PersonalItemClickListener listener, ScanDialog.DeviceItem item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void run() {
        listener.dialog.uiHandler.post(new PersonalClickRunTask(this));
    }
}
