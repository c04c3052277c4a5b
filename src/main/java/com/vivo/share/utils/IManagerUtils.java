/*
 * Opens the security app's low-memory warning screen for this package, passing localized tip
 * titles. The NEW_TASK flag lets a non-Activity context start it, and a missing target activity is
 * only logged.
 */
package com.vivo.share.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.log.AppLog;
import com.vivo.share.R;

public class IManagerUtils {

    public static void openIManager(@NonNull Context context) {
        final Intent intent = new Intent("com.iqoo.secure.LOW_MEMORY_WARNING");
        intent.setPackage("com.iqoo.secure");
        intent.putExtra("pkg_name", "com.vivo.share");
        intent.putExtra("extra_loc", 1);
        intent.putExtra("tips_title", context.getString(R.string.is_executed_in_background));
        intent.putExtra("tips_title_all", context.getString(R.string.is_executed_in_background_all));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.error("IManagerUtils", "Jump to IManager Fail:" + e.getMessage());
        }
    }
}
