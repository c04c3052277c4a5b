/*
 * Positive-button handler for the quit dialog. It queues a report and then a close-share call on
 * the activity's single work thread, so the report runs first. It then clears the stored privacy
 * agreement, removes every app task and finishes the activity.
 */
package com.vivo.share.view.activity.settings;

import android.content.DialogInterface;

import com.vivo.share.App;
import com.vivo.share.utils.AgreementReporter;
import com.vivo.share.utils.Prefs;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final SettingsPrivacyContentActivity activity;

    ExitConfirmListener(SettingsPrivacyContentActivity settingsPrivacyContentActivity) {
        activity = settingsPrivacyContentActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // 退出隐私声明页，上报数据
        activity.workHandler.post(new AgreementReporter(0, true));
        // 关掉隐私协议提示
        Prefs.setPrivacyAgreed(App.getInstance(), false);
        // 关闭分享
        activity.workHandler.post(new CloseShareRunnable(this));
        //退出应用
        activity.closeAllTasks();
        // finish() comes after closeAllTasks; onDestroy then calls quitSafely on the work looper,
        // which still runs the two posts above because they are already due.
        activity.finish();
    }
}
