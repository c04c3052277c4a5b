/*
 * Shows a proxy-related dialog inside its own activity, so the dialog can be opened from any
 * context. start stores an event object in the intent as JSON, together with its class name.
 * onCreate rebuilds the object and, at once or after a delay, calls the matching onEventMainThread
 * overload by reflection; that overload asks the presenter to show the dialog, with this activity
 * passed as the listener. When the dialog reports dismissal, the activity finishes after
 * dismissDelay. onDestroy clears any pending handler tasks.
 */
package com.vivo.easyshare.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import app.proxy.dialog.ProxyDialogHandler;
import app.proxy.dialog.ProxyDialogPresenter;
import app.util.DeviceTypeUtils;
import app.util.LogUtils;
import app.webshare.event.ProxyAmountEvent;
import app.webshare.event.ProxyServerBusyEvent;

import java.lang.reflect.Method;

public class DialogActivity extends AppCompatActivity implements DialogInterface.OnDismissListener {

    private Handler handler;
    private ProxyDialogHandler presenter = new ProxyDialogPresenter();
    /**
     * Delay in milliseconds before the event is dispatched; 0 means it is dispatched synchronously
     * in onCreate.
     */
    private long showDelay = 0;
    /**
     * Delay before finishing after a dismiss, set to 300 ms in onCreate; on devices other than
     * Rom13 it is also used as showDelay.
     */
    private long dismissDelay;

    /**
     * The arg class must have a public no-argument-compatible Gson mapping and a matching
     * onEventMainThread overload below, otherwise the activity starts and then finishes without
     * showing anything.
     */
    public static void start(Context context, Object arg) {

        Intent intent = new Intent(context, DialogActivity.class);
        // The class name lets showDialogByIntent load the type that Gson deserializes into.
        intent.putExtra(PARAM_CLS_NAME, arg.getClass().getName());
        intent.putExtra(PARAM_CONTENT, new Gson().toJson(arg));

        // A context that is not an activity has no task to join, so the new activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the presenter instead of the default finish.
        presenter.dismiss();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before showDialogByIntent, which may post the delayed dispatch.
        handler = new Handler(Looper.getMainLooper());
        dismissDelay = 300;
        if (DeviceTypeUtils.isRom13()) {
            showDelay = 0;//Rom13直接显示
        } else {
            showDelay = dismissDelay;
        }
        showDialogByIntent(getIntent());
    }

    private void showDialogByIntent(Intent intent) {
        Class dataClass = null;
        Object arg = null;
        // Any failure, such as a missing extra (Class.forName(null) throws), an unknown class or
        // bad JSON, is swallowed and leaves dataClass or arg null, which leads to the error branch
        // below.
        try {
            String clsName = intent.getStringExtra(PARAM_CLS_NAME);
            dataClass = Class.forName(clsName);

            String json = intent.getStringExtra(PARAM_CONTENT);
            arg = new Gson().fromJson(json, dataClass);
        } catch (Throwable ignore) {
        }

        if (dataClass != null && arg != null) {
            if (showDelay <= 0) {
                dispatchEvent(dataClass, arg);
            } else {
                // Copied into locals because the anonymous Runnable can only capture effectively
                // final variables.
                Class cls = dataClass;
                Object obj = arg;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dispatchEvent(cls, obj);
                    }
                }, showDelay);
            }
        } else {
            LogUtils.logErrorWithTag("DialogActivity", "showDialogByIntent error, dataClass=" + dataClass + ", arg=" + arg);
            finish();
        }
    }

    @SuppressWarnings({"unchecked", "Convert2MethodRef"})
    private void dispatchEvent(Class dataClass, Object arg) {
        try {
            // getDeclaredMethod needs an exact parameter type, so only ProxyAmountEvent and
            // ProxyServerBusyEvent resolve here; any other type throws, is logged and finishes the
            // activity.
            Method m = getClass().getDeclaredMethod("onEventMainThread", dataClass);
            m.setAccessible(true);
            m.invoke(this, arg);
        } catch (Throwable ignore) {
            LogUtils.logErrorWithTagAndThrowable("DialogActivity", "showDialogByIntent error", ignore);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending delayed dispatch or finish so neither runs after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Called when the dialog has been dismissed. 弹窗onDismiss回调后延时结束自身
     *
     * @param dialog The dialog
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Finishing waits dismissDelay (300 ms) instead of happening at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, dismissDelay);
    }

    public void onEventMainThread(ProxyAmountEvent event) {
        LogUtils.logInfoWithTag("DialogActivity", "Total: " + event.maxAmount
                + ", remain: " + event.remainAmount
                + ", status:" + event.getStatus());
        // This activity is passed as the last argument, the same object that implements onDismiss.
        presenter.showRemainDialog(this, event, this);
    }

    public void onEventMainThread(ProxyServerBusyEvent event) {
        presenter.showBusyDialog(this, event, this);
    }

    private static final String PARAM_CONTENT = "PARAM_CONTENT";
    private static final String PARAM_CLS_NAME = "PARAM_CLS_NAME";
}
