/*
 * Responds to a broadcast with the PENDING_INTENT action, on API level 23 and up, by bringing this
 * app's existing task to the front. When no task has a top activity, it starts the app's launcher
 * activity instead. The receiver keeps no state, so every broadcast repeats the task lookup.
 */
package com.vivo.easyshare.web.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import app.util.LogUtils;

import java.util.List;

public class PendingIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent){
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && "com.vivo.easyshare.web.PENDING_INTENT".equals(action) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasAppRunning = false;
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            int taskID = -1;
            if (appTasks != null) {
                // The last task in the list that has a top activity wins. taskID stays -1 when
                // none does, and is then never used because hasAppRunning stays false.
                for (ActivityManager.AppTask appTask : appTasks) {
                    if (appTask.getTaskInfo().topActivity != null) {
                        taskID = appTask.getTaskInfo().persistentId;
                        hasAppRunning = true;
                    }
                }
            }
            if (hasAppRunning) {
                activityManager.moveTaskToFront(taskID, ActivityManager.MOVE_TASK_WITH_HOME);
            } else {
                // Any exception thrown while building or starting the launch intent is logged and
                // not rethrown.
                try {
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    context.startActivity(launchIntent);
                } catch (Exception e) {
                    LogUtils.logErrorWithTagAndThrowable("PendingIntentReceiver", "err:", e);
                }
            }
        }
    }
}
