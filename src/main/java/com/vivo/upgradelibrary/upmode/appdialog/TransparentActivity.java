/*
 * Runs an APK install through a short-lived activity. startInstallActivity starts this activity in
 * a new task, passing the APK path as the upgrade_apk_path extra. onCreate reads that extra, hands
 * a non-empty path to ApkInstallUtils.installApk and then finishes.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.upgrademode.install.utils.ApkInstallUtils;

public class TransparentActivity extends Activity {
    private static final String TAG = "TransparentActivity";

    /**
     * Returns false without starting anything for a null context or an empty path, and also when
     * startActivity throws. True only means the start request went through.
     */
    public static boolean startInstallActivity(Context context, String realFileStr) {
        if(context != null && !TextUtils.isEmpty(realFileStr)) {
            Intent intent = new Intent(context, TransparentActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-activity context such as an
            // application or service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("upgrade_apk_path", realFileStr);

            try {
                context.startActivity(intent);
                UpgradeLog.logDebug(TAG, "startInstallActivity success ,return true");
                return true;
            } catch (Exception e) {
                UpgradeLog.logErrorWithThrowable(TAG, "error", e);
                UpgradeLog.logDebug(TAG, "startInstallActivity failed ,return false");
                return false;
            }
        } else {
            UpgradeLog.logDebug(TAG, "startInstallActivity param null,return!");
            return false;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpgradeLog.logDebug(TAG, "onCreate");
        Intent intent = getIntent();
        if (intent != null) {
            // Starts empty, so a failed extra read falls through to finish() without installing.
            String apkFileStr = "";
            try {
                apkFileStr = intent.getStringExtra("upgrade_apk_path");
            } catch (Exception e) {
                UpgradeLog.logErrorWithThrowable(TAG, "intent error ", e);
            }
            if (!TextUtils.isEmpty(apkFileStr)) {
                ApkInstallUtils.installApk(this, apkFileStr);
            }
            // Finishes whether or not an install was attempted, so the transparent activity does
            // not linger. A null intent skips this.
            finish();
        }
    }
}
