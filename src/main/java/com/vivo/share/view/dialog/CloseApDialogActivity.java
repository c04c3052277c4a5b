/*
 * Shows a confirmation dialog asking to close the access point and reports the user's choice back
 * to the caller through a Messenger passed in the launch intent. launch packs the Messenger into
 * the intent. onCreate reads it, collapses system dialogs and panels, and registers a receiver for
 * close-system-dialog broadcasts, while setupViews builds the dialog. A button click sends a
 * Message whose what is the button id and whose obj is the dialog, and a home-key close broadcast
 * sends BUTTON_NEGATIVE as if cancel were pressed. A dismissal that keeps the dismiss listener
 * calls finishDelayed, while UI-mode changes and onDestroy clear the listener first.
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

import app.log.AppLog;

import com.torviria.widget.dialog.MinelinDialogBuilder;
import com.vivo.share.R;
import com.vivo.share.utils.BroadcastUtils;
import com.vivo.share.utils.DeviceUtils;

public class CloseApDialogActivity extends BaseDialogActivity {
    private static final String TAG = "CloseApDialogActivity";

    /**
     * Created in registerCloseReceiver; stays null if onCreate returned early, which
     * unregisterCloseReceiver checks before unregistering.
     */
    private BroadcastReceiver closeReceiver;

    private final String closeAction = "android.intent.action.CLOSE_SYSTEM_DIALOGS";
    private final String reasonKey = "reason";
    private final String homeKeyValue = "homekey";

    private void registerCloseReceiver() {
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                if (action.equals(closeAction)) {
                    String recentApp = intent.getStringExtra(reasonKey);
                    // Only the reason extra decides: a broadcast without one, such as the one
                    // onCreate sends, returns here, and reasons other than homekey are ignored.
                    if (TextUtils.isEmpty(recentApp)) {
                        return;
                    }
                    // The system sends this action with reason homekey when the Home key is
                    // pressed, and that is treated as a cancel.
                    if (homeKeyValue.equals(recentApp)) {
                        AppLog.info(TAG, "back to home");
                        sendCancelAndDismiss();
                    }
                }
            }
        };
        BroadcastUtils.registerReceiver(this, closeReceiver,
                new IntentFilter(closeAction));
    }

    /**
     * Mimics a press of the negative button by sending what = BUTTON_NEGATIVE (-2) with the dialog
     * as obj, the same shape the setupViews listener sends. The dismiss runs even when send
     * throws, so the dialog closes and its listener calls finishDelayed either way. Nothing
     * happens when the dialog is not showing.
     */
    private void sendCancelAndDismiss() {
        if (dialog == null) {
            AppLog.warn(TAG, "dialog is null");
            return;
        }
        if (dialog.isShowing()) {
            try {
                Message message = Message.obtain();
                message.obj = dialog;
                message.what = DialogInterface.BUTTON_NEGATIVE;
                messenger.send(message);
            } catch (Exception e) {
                AppLog.error(TAG, "Send event failed.", e);
            }
            dialog.dismiss();
        }
    }

    /**
     * A context that is not an Activity has no task to start into, so Android requires
     * FLAG_ACTIVITY_NEW_TASK there; adding FLAG_ACTIVITY_MULTIPLE_TASK with it starts a fresh task
     * rather than reusing an existing one.
     */
    public static void launch(Context context, Messenger messenger) {
        Intent intent = new Intent(context, CloseApDialogActivity.class);
        intent.putExtra("messenger", messenger);
        if (!(context instanceof Activity)) {
            AppLog.debug(TAG, "Start with FLAG_ACTIVITY_MULTIPLE_TASK | FLAG_ACTIVITY_NEW_TASK");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        context.startActivity(intent);
    }

    private void unregisterCloseReceiver() {
        if (closeReceiver != null) {
            try {
                // Swallows the exception the platform throws for a receiver that is not
                // registered, so onDestroy can call this unconditionally.
                unregisterReceiver(closeReceiver);
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    protected void setupViews() {
        // Forwards each button press to the caller's Messenger, so pressing close sends what =
        // BUTTON_POSITIVE (-1) and cancel sends BUTTON_NEGATIVE (-2), with the dialog as obj. A
        // null messenger or a failed send throws inside the try and is only logged.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Message message = Message.obtain();
                    message.obj = dialog;
                    message.what = which;
                    messenger.send(message);
                } catch (Exception e) {
                    AppLog.error(TAG, "Send click event failed.", e);
                }
            }
        };

        // Both version checks must hold for the button styling to run. Otherwise the platform
        // AlertDialog or the MinelinDialogBuilder dialog is used unstyled.
        if (DeviceUtils.isRomVersionAtMost13()) {
            // setCancelable(false) keeps Back and outside touches from closing the dialog, so the
            // caller always hears about the outcome through a button or the home-key path.
            dialog = new AlertDialog.Builder(this, R.style.Dialog_Alert_Full)
                    .setTitle(R.string.app_name)
                    .setMessage(getString(R.string.label_close_ap_hint, getString(R.string.app_name)))
                    .setCancelable(false)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            AppLog.info(TAG, "ApDialog dismiss");
                            finishDelayed();
                        }
                    })
                    .setPositiveButton(R.string.label_close_ap, listener)
                    .setNegativeButton(R.string.label_cancel, listener)
                    .create();
            dialog.create();

            if(DeviceUtils.isRomVersionAtLeast13()){
                DialogUtils.styleAlertButtons(this, (AlertDialog) dialog);
            }
        } else {
            dialog = new MinelinDialogBuilder(this, MinelinDialogBuilder.V_DIALOG_ALERT_MARK)
                    .setTitle(R.string.app_name)
                    .setMessage(getString(R.string.label_close_ap_hint, getString(R.string.app_name)))
                    .setCancelable(false)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            AppLog.info(TAG, "ApDialog dismiss");
                            finishDelayed();
                        }
                    })
                    .setPositiveButton(R.string.label_close_ap, listener)
                    .setNegativeButton(R.string.label_cancel, listener)
                    .create();
            dialog.create();
        }
        dialog.show();
    }

    /**
     * Clearing the dismiss listener before dismissing keeps finishDelayed from running, so the
     * activity survives and setupViews rebuilds the dialog with the new mode's resources. Unlike
     * onDestroy, this dismisses without checking isShowing.
     */
    @Override
    protected void onUiModeChanged() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        setupViews();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Android throws if onCreate returns without calling super.onCreate, so the early-exit
        // path still calls it after finish.
        if (intent == null) {
            AppLog.error(TAG, "Intent is null.");
            finish();
            super.onCreate(savedInstanceState);
            return;
        }

        // A missing extra leaves messenger null, and every later send then throws and is only
        // logged.
        messenger = intent.getParcelableExtra("messenger");
        // Closes the notification shade and other system dialogs so the prompt is not hidden
        // behind them. This broadcast has no reason extra, so the receiver registered next ignores
        // it even if it arrives after registration.
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Sends the custom panel-collapse action as well; onNewIntent repeats it.
        sendBroadcast(new Intent("vivo.intent.action.COLLAPSE_UPSLIDE_PANEL"));
        registerCloseReceiver();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        unregisterCloseReceiver();
        // The listener is cleared first so teardown does not call finishDelayed on an activity
        // already being destroyed; dismissing keeps the dialog window from leaking.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A relaunch that reaches this running instance only collapses the panel again; the new
        // intent's messenger extra is not read, so clicks keep going to the original Messenger.
        super.onNewIntent(intent);
        sendBroadcast(new Intent("vivo.intent.action.COLLAPSE_UPSLIDE_PANEL"));
    }
}
