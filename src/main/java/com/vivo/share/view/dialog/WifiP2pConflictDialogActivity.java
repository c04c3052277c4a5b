/*
 * Shows a two-button dialog built from the wifip2p_conflicted string resources and forwards the
 * pressed button to the Messenger given to launch. onCreate reads that Messenger and registers a
 * local receiver, so a call to sendDismissBroadcast from elsewhere dismisses the dialog and
 * finishes the activity. setupViews builds either a platform AlertDialog or a Minelin dialog with
 * the same title, message and buttons, and dismissing it finishes the activity.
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

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torviria.widget.dialog.MinelinDialogBuilder;
import com.vivo.share.R;
import com.vivo.share.utils.BroadcastUtils;
import com.vivo.share.utils.DeviceUtils;
import app.log.AppLog;

public class WifiP2pConflictDialogActivity extends BaseDialogActivity {
    private static final String TAG = "WifiP2pConflictDialogActivity";
    private BroadcastReceiver dismissReceiver;

    /**
     * A null context is logged and ignored; the action string must match the filter in
     * registerDismissReceiver.
     */
    public static void sendDismissBroadcast(Context context) {
        if (context == null) {
            AppLog.error(TAG, "context is null.");
            return;
        }
        Intent dismissIntent = new Intent("WifiP2pConflictDialogActivity.Dismiss");
        BroadcastUtils.sendLocalBroadcast(context, LocalBroadcastManager.getInstance(context), dismissIntent);
    }

    private void registerDismissReceiver() {
        dismissReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A dismiss error is only logged, and finish runs whether or not a dialog was
                // showing.
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        AppLog.error(TAG, "dismiss error!!! ");
                    }
                }
                finish();
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(dismissReceiver, new IntentFilter("WifiP2pConflictDialogActivity.Dismiss"));
    }

    /**
     * A null context is logged and ignored. FLAG_ACTIVITY_NEW_TASK is required when starting from
     * a non-Activity context.
     */
    public static void launch(Context context, Messenger messenger) {
        if (context == null) {
            AppLog.error(TAG, "context is null.");
            return;
        }
        Intent intent = new Intent(context, WifiP2pConflictDialogActivity.class);
        intent.putExtra("messenger", messenger);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void unregisterDismissReceiver() {
        if (dismissReceiver == null) {
            return;
        }
        try {
            // The catch keeps a failed unregister from stopping onDestroy before super.onDestroy.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(dismissReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    protected void setupViews() {
        // The click only sends which (BUTTON_POSITIVE -1 or BUTTON_NEGATIVE -2) with the dialog as
        // obj; unlike the other dialogs, no flag is set and no receiver is removed here. A
        // platform AlertDialog dismisses itself after a button click, and that dismiss reaches
        // finish through the listener.
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                try {
                    Message msg = Message.obtain();
                    msg.obj = dialogInterface;
                    msg.what = which;
                    messenger.send(msg);
                } catch (Exception e) {
                    AppLog.error(TAG, "Send click event failed.", e);
                }
            }
        };
        // The platform AlertDialog is used on ROM 13 and below, and the Minelin dialog on newer
        // ROMs.
        if (DeviceUtils.isRomVersionAtMost13()) {
            // The tip string is passed as the format argument of the message resource.
            dialog = new AlertDialog.Builder(this, R.style.Dialog_theme)
                    .setTitle(R.string.wifip2p_conflicted_title)
                    .setMessage(getString(R.string.wifip2p_conflicted_msg, getString(R.string.tip)))
                    .setPositiveButton(R.string.go_to_operation, clickListener)
                    .setNegativeButton(R.string.exit, clickListener)
                    .create();
            // Set after create() rather than on the builder; onUiModeChanged clears it before a
            // rebuild so that the rebuild doesn't finish the activity.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    AppLog.debug(TAG, "Dialog: onDismiss invoked.");
                    finish();
                }
            });
        } else {
            dialog = new MinelinDialogBuilder(this, MinelinDialogBuilder.V_DIALOG_ALERT_MARK)
                    .setTitle(R.string.wifip2p_conflicted_title)
                    .setMessage(getString(R.string.wifip2p_conflicted_msg, getString(R.string.tip)))
                    .setPositiveButton(R.string.go_to_operation, clickListener)
                    .setNegativeButton(R.string.exit, clickListener)
                    .create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    AppLog.debug(TAG, "Dialog: onDismiss invoked.");
                    finish();
                }
            });
        }

        dialog.show();
    }

    @Override
    protected void onUiModeChanged() {
        // The listener is cleared before dismissing so setupViews can show a fresh dialog instead
        // of the activity finishing.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        setupViews();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Each early exit still calls super.onCreate, as the platform requires; the dismiss
        // receiver is registered only once the Messenger was read.
        Intent intent = getIntent();
        if (intent == null) {
            AppLog.error(TAG, "Intent is null.");
            finish();
            super.onCreate(savedInstanceState);
            return;
        }

        try {
            messenger = intent.getParcelableExtra("messenger");
        } catch (Exception e) {
            AppLog.error(TAG, "get intent data error.", e);
            finish();
            super.onCreate(savedInstanceState);
            return;
        }

        registerDismissReceiver();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Only the dismiss receiver is released here.
        unregisterDismissReceiver();
        super.onDestroy();
    }
}
