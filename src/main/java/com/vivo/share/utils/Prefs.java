package com.vivo.share.utils;

import android.content.Context;

/**
 * The privacy consent as the settings screens see it. It is the authorization that
 * SharedPrefUtils keeps: agreeing authorizes, withdrawing clears the authorization.
 */
public class Prefs {

    /**
     * The default answers while no authorization was ever recorded (or it was withdrawn).
     */
    public static boolean isPrivacyAgreed(Context context, boolean defaultValue) {
        if (SharedPrefUtils.getAuthorizeVersion(context) == 0) {
            return defaultValue;
        }
        return SharedPrefUtils.isAuthorized(context);
    }

    public static void setPrivacyAgreed(Context context, boolean agreed) {
        if (agreed) {
            SharedPrefUtils.setAuthorized(context, true);
        } else {
            SharedPrefUtils.setAuthorizeVersion(context, 0);
        }
    }
}
