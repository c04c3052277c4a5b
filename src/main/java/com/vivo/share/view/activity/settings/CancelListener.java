/*
 * Negative-button handler for the quit confirmation dialog; it keeps the activity it was built
 * for, but its click runs no code.
 */
package com.vivo.share.view.activity.settings;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final SettingsPrivacyContentActivity activity;

    CancelListener(SettingsPrivacyContentActivity settingsPrivacyContentActivity) {
        activity = settingsPrivacyContentActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
