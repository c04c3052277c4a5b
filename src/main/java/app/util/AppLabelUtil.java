/*
 * Reads the application's display label from the package manager, returning an empty string if
 * anything thrown is caught; getAppName does the same through ShareApi's shared app context.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;

import app.webshare.ShareApi;

@TargetApi(19)
public class AppLabelUtil {


	/**
	 * Byte limit that PreferencesUtil.getEncryptedNickname applies when cutting the stored
	 * nickname.
	 */
	public static int nicknameMaxBytes = 16;

	public static boolean enabled = false;

	public static String getAppLabel(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			return String.valueOf(packageManager.getApplicationLabel(context.getApplicationInfo()));
		} catch (Throwable e) {
			LogUtils.logErrorWithTag("Config ", e.getMessage());
			return "";
		}
	}

	public static String getAppName()
	{
		return getAppLabel(ShareApi.getAppContext());
	}

}
