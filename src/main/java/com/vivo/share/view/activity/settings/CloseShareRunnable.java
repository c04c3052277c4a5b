/*
 * Work-thread task that tells the bound share service to close sharing; it reads the activity's
 * service proxy when it runs, so a proxy already cleared on disconnect is skipped.
 */
package com.vivo.share.view.activity.settings;

import android.os.RemoteException;

import app.log.AppLog;

class CloseShareRunnable implements Runnable {
    final ExitConfirmListener exitConfirmListener;

    CloseShareRunnable(ExitConfirmListener exitConfirmListener) {
        this.exitConfirmListener = exitConfirmListener;
    }

    @Override
    public void run() {
        // The service may not be connected yet or may already be gone
        if (exitConfirmListener.activity.serviceProxy == null) {
            return;
        }
        try {
            exitConfirmListener.activity.serviceProxy.closeVivoShare();
        } catch (RemoteException e) {
            // A failed remote call is only logged, and the exit flow carries on.
            AppLog.error(SettingsPrivacyContentActivity.TAG, "RemoteException: ", e);
        }
    }
}
