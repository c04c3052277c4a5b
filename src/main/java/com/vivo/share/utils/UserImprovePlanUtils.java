/*
 * Reads the "user_experience_improve_plan" system setting, where 1 means on and a missing setting
 * reads as 0. It keeps analytics tracking in step with the setting through a content observer that
 * reads the setting again on every change and passes the result to AnalyticsManager.
 */
package com.vivo.share.utils;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.vivo.share.App;

import analytics.AnalyticsManager;
import app.log.AppLog;

public class UserImprovePlanUtils {

    public static boolean isUserImprovePlanOn() {
        // Without an App instance there is no content resolver, so the plan is reported as off.
        if (App.getInstance() == null) {
            return false;
        }
        boolean result = (Settings.System.getInt(App.getInstance().getContentResolver(), "user_experience_improve_plan", 0) == 1);
        AppLog.info("UserImprovePlanUtils", "isUserImprovePlanOn = " + result);
        return result;
    }

    /**
     * Registering does not apply the current value; only later changes reach AnalyticsManager.
     * onChange runs on the given handler's thread, and the true argument also reports changes to
     * child uris. Each call registers another observer, and this class keeps no reference to any
     * of them.
     */
    public static void registerUserImprovePlanObserver(Handler handler) {
        if (handler != null && App.getInstance() != null) {
            Uri mUserImprovePlanUri = Settings.System.getUriFor("user_experience_improve_plan");
            if (mUserImprovePlanUri == null) {
                AppLog.info("UserImprovePlanUtils", "mUserImprovePlanUri is null");
                return;
            }
            ContentObserver mUserImprovePlanObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    AnalyticsManager.getInstance().setTrackerEnabled(isUserImprovePlanOn());
                }
            };
            App.getInstance().getContentResolver().registerContentObserver(mUserImprovePlanUri, true, mUserImprovePlanObserver);
        } else {
            AppLog.error("UserImprovePlanUtils", "registerUserImprovePlanObserver error, null value found, mHandler = " + handler + ", App.getInstance = " + App.getInstance());
        }
    }
}
