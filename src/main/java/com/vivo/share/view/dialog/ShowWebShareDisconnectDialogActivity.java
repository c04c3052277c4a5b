/*
 * Shows a two-button confirmation and reports the pressed button over the Messenger passed to
 * launch. The title comes from the "message" extra and the positive label from the caller.
 * onCreate reads the extras and registers a receiver for the system close-dialogs broadcast;
 * setupViews then builds a non-cancelable platform AlertDialog or Minelin dialog. A button press
 * sends a Message to messenger, a Home or Recents press before any button press sends a
 * BUTTON_NEGATIVE message, and a dismiss finishes the activity.
 */
package com.vivo.share.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.torviria.widget.dialog.MinelinDialogBuilder;
import com.vivo.share.R;
import com.vivo.share.utils.BroadcastUtils;
import com.vivo.share.utils.DeviceUtils;
import app.log.AppLog;

/**
 * web分享断开确认框
 */
public class ShowWebShareDisconnectDialogActivity extends BaseDialogActivity {
    private static final String TAG = "ShowWebShareDisconnectDialogActivity";
    private final String closeDialogsAction = "android.intent.action.CLOSE_SYSTEM_DIALOGS";
    private final String reasonKey = "reason";
    private final String homeKey = "homekey";
    private final String recentAppsKey = "recentapps";
    private BroadcastReceiver closeDialogReceiver;
    /**
     * Set by sendButtonResult so the close-dialogs receiver stops reporting once the user has
     * answered; reset in setupViews.
     */
    private boolean buttonClicked = false;
    private static final String KEY_POSITIVE_BUTTON_TEXT = "key_positive_button_text";
    /**
     * Positive button label from the caller; null if the extra was absent.
     */
    private String positiveButtonText = null;

    /**
     * Shared by both buttons: it forwards which (BUTTON_POSITIVE -1 or BUTTON_NEGATIVE -2) with
     * the dialog as obj, then drops the close-dialogs receiver so a later Home press sends nothing
     * more.
     */
    private void sendButtonResult(DialogInterface dialogInterface, int which) {
        try {
            buttonClicked = true;
            Message msg = Message.obtain();
            msg.obj = dialogInterface;
            msg.what = which;
            messenger.send(msg);
            unregisterCloseDialogReceiver();
        } catch (Exception e) {
            AppLog.error(TAG, "Send click event failed.", e);
        }
    }

    /**
     * Both dismiss handlers end the activity, whichever dialog type was built.
     */
    private void onAlertDismissed(DialogInterface dialog) {
        AppLog.info(TAG, "RequestDialog dismiss");
        finish();
    }

    private void onMinelinDismissed(DialogInterface dialog) {
        AppLog.info(TAG, "RequestDialog dismiss");
        finish();
    }

    private void registerCloseDialogReceiver() {
        closeDialogReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a "homekey" or "recentapps" reason gets past these checks. The
                // close-dialogs intent that setupViews sends has no reason extra and stops at the
                // empty-reason check.
                if (buttonClicked) {
                    return;
                }
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if(TextUtils.isEmpty(action)) {
                    return ;
                }
                if (!action.equals(closeDialogsAction)) {
                    return;
                }
                String reason = intent.getStringExtra(reasonKey);
                if (TextUtils.isEmpty(reason)) {
                    return;
                }
                if (homeKey.equals(reason)) {
                    AppLog.info(TAG, "back to home");
                } else if (recentAppsKey.equals(reason)) {
                    AppLog.info(TAG, "recentapps clicked");
                } else {
                    return;
                }
                cancelDialog();
            }
        };
        BroadcastUtils.registerReceiver(this, closeDialogReceiver, new IntentFilter(closeDialogsAction));
    }

    private void cancelDialog() {
        // 对话框未创建成功的话，不进行任何处理
        if (dialog == null) {
            AppLog.warn(TAG, "dialog is null");
            return;
        }
        try {
            // Sends the same Message a Reject click would, then finishes directly because no
            // dismiss has run yet to do it.
            Message msg = Message.obtain();
            msg.obj = dialog;
            msg.what = DialogInterface.BUTTON_NEGATIVE;
            messenger.send(msg);
            unregisterCloseDialogReceiver();
            // 取消操作后finish界面
            finish();
        } catch (Exception e) {
            AppLog.error(TAG, "Send event failed.", e);
        }
    }

    /**
     * Extra keys must match onCreate; FLAG_ACTIVITY_NEW_TASK is required when starting from a
     * non-Activity context.
     */
    public static void launch(Context context, Messenger messenger, String message, String buttonPostiveText) {
        Intent intent = new Intent(context, ShowWebShareDisconnectDialogActivity.class);
        intent.putExtra("messenger", messenger);
        intent.putExtra("message", message);
        intent.putExtra(KEY_POSITIVE_BUTTON_TEXT, buttonPostiveText);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Runs after a click, from cancelDialog and from onDestroy; the catch absorbs the error that
     * unregistering an already removed receiver raises.
     */
    private void unregisterCloseDialogReceiver() {
        if (closeDialogReceiver != null) {
            try {
                unregisterReceiver(closeDialogReceiver);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void setupViews() {
        // One listener for both buttons, routed to sendButtonResult.
        DialogInterface.OnClickListener dClick = (dialog, which) -> sendButtonResult(dialog, which);

        buttonClicked = false;
        // With setCancelable(false), neither Back nor an outside tap closes the dialog, so an
        // answer comes from a button or from the close-dialogs receiver.
        if (DeviceUtils.isRomVersionAtMost13()) {
            dialog = new AlertDialog.Builder(this, R.style.Dialog_theme)
                    .setCancelable(false)
                    .setOnDismissListener(dialog -> onAlertDismissed(dialog))
                    .setTitle(label)
                    .setPositiveButton(positiveButtonText, dClick)
                    .setNegativeButton(R.string.disconnect_dialog_negative, dClick)
                    .create();
            // create() builds the views early so the buttons can be styled before show. Styling
            // and an immediate show happen only when isRomVersionAtLeast13 also holds; otherwise
            // show is posted to handler 100 ms later.
            dialog.create();
            if (DeviceUtils.isRomVersionAtLeast13()) {
                DialogUtils.styleAlertButtons(this, (AlertDialog) dialog);
            }
            if (!DeviceUtils.isRomVersionAtLeast13()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.show();
                    }
                }, 100);
            } else {
                dialog.show();
            }
        } else {
            dialog = new MinelinDialogBuilder(this, MinelinDialogBuilder.V_DIALOG_ALERT_MARK)
                    .setCancelable(false)
                    .setOnDismissListener(dialog -> onMinelinDismissed(dialog))
                    .setTitle(label)
                    .setPositiveButton(positiveButtonText, dClick)
                    .setNegativeButton(R.string.disconnect_dialog_negative, dClick)
                    .create();
            dialog.create();
            dialog.show();
        }
        // The close-dialogs intent sent here has no reason extra, so this activity's own receiver
        // ignores it.
        sendBroadcast(new Intent("vivo.intent.action.COLLAPSE_UPSLIDE_PANEL"));
        sendBroadcast(new Intent(closeDialogsAction));
    }

    @Override
    protected void onUiModeChanged() {
        // The listener is removed before dismissing so the rebuild doesn't finish the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        setupViews();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Each early exit still calls super.onCreate, as the platform requires; the receiver is
        // registered only after the extras were read.
        Intent intent = getIntent();
        if (intent == null) {
            AppLog.error(TAG, "Intent is null.");
            finish();
            super.onCreate(savedInstanceState);
            return;
        }

        try {
            messenger = intent.getParcelableExtra("messenger");
            label = intent.getStringExtra("message");
            positiveButtonText = intent.getStringExtra(KEY_POSITIVE_BUTTON_TEXT);
        } catch (Exception e) {
            AppLog.error(TAG, "get intent data error", e);
            finish();
            super.onCreate(savedInstanceState);
            return;
        }

        registerCloseDialogReceiver();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        unregisterCloseDialogReceiver();
        // Clearing the listener keeps this dismiss from calling finish again during destroy.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
