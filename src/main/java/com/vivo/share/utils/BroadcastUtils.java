package com.vivo.share.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Receiver registration, local broadcasts and activity starts in one place. From Android 13 a
 * receiver registered at run time must say whether other apps may reach it.
 */
public class BroadcastUtils {
    private static int exportedFlag = -1;
    private static int notExportedFlag;

    /**
     * Chooses the registration flags of this API level. Registering calls it too, so a receiver
     * registered before App.onCreate gets the same flags.
     */
    public static synchronized void init() {
        if (exportedFlag < 0) {
            boolean flagsRequired = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
            exportedFlag = flagsRequired ? Context.RECEIVER_EXPORTED : 0;
            notExportedFlag = flagsRequired ? Context.RECEIVER_NOT_EXPORTED : 0;
        }
    }

    /**
     * Registers a receiver that system and other apps' broadcasts reach.
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        init();
        return context.registerReceiver(receiver, filter, exportedFlag);
    }

    /**
     * Registers a receiver that only this app's own broadcasts (and the system's) reach.
     */
    public static Intent registerLocalReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        init();
        return context.registerReceiver(receiver, filter, notExportedFlag);
    }

    /**
     * Sends the intent to the receivers of this process registered with the manager; without a
     * manager, the context's own is used.
     */
    public static boolean sendLocalBroadcast(Context context, LocalBroadcastManager manager, Intent intent) {
        LocalBroadcastManager localManager = manager != null ? manager : LocalBroadcastManager.getInstance(context);
        return localManager.sendBroadcast(intent);
    }

    /**
     * Starts the activity; false when no activity answers the intent or starting it is not allowed.
     * Outside an activity the intent gets FLAG_ACTIVITY_NEW_TASK.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
