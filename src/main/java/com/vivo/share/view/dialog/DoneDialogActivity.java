/*
 * Shows a completion dialog with the message text passed at launch and reports button presses back
 * to the caller through a Messenger. launch puts the Messenger, message and hide_view flag into
 * the intent. onCreate reads them and registers a local-broadcast receiver, and setupViews builds
 * the dialog and shows it 100 ms later through handler. The dialog closes by a button, by
 * broadcastDismiss from elsewhere in the process, or when the activity stops, and a dismissal that
 * keeps the listener finishes the activity. A true hide_view drops the open-file button and the
 * button styling.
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

import app.log.AppLog;
import app.sharelink2.ShareLinkManager;

import com.torviria.widget.dialog.MinelinDialogBuilder;
import com.vivo.share.R;
import com.vivo.share.utils.BroadcastUtils;
import com.vivo.share.utils.DeviceUtils;

public class DoneDialogActivity extends BaseDialogActivity {

    private static final String TAG = "DoneDialogActivity";

    /**
     * Any running instance gets this through the receiver from registerDismissReceiver, which
     * dismisses its dialog and finishes it; with no instance registered the broadcast has no
     * effect. LocalBroadcastManager keeps it inside this process.
     */
    public static void broadcastDismiss(final Context context) {
        Intent intent = new Intent(ACTION_DISMISS);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);

        BroadcastUtils.sendLocalBroadcast(context, localBroadcastManager, intent);
    }

    private static final String ACTION_DISMISS = "DoneDialogActivity.Dismiss";

    private BroadcastReceiver dismissReceiver;

    private void registerDismissReceiver() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        dismissReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (null != dialog && dialog.isShowing()) {
                    try {
                        DialogUtils.dismissSafely(dialog);
                    } catch (Exception e) {
                        AppLog.error(TAG, "dismiss error!!! ");
                    }
                }

                // finish runs even when the dialog is not showing, for example when the broadcast
                // arrives within the 100 ms before the delayed show.
                finish();
            }
        };
        lbm.registerReceiver(dismissReceiver, new IntentFilter(ACTION_DISMISS));
    }

    /**
     * Only FLAG_ACTIVITY_NEW_TASK is added for a non-Activity context, since Android requires it
     * there; no MULTIPLE_TASK flag is set here.
     */
    public static void launch(Context context, Messenger messenger, String message, boolean hideView) {
        Intent intent = new Intent(context, DoneDialogActivity.class);
        intent.putExtra("messenger", messenger);
        intent.putExtra("message", message);
        intent.putExtra("hide_view", hideView);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * true removes the open-file button and skips button styling; read from the hide_view extra,
     * defaulting to false.
     */
    private boolean hideView;

    private void unregisterDismissReceiver() {
        if (null == dismissReceiver) {
            return;
        }
        // Exceptions are swallowed so onDestroy can call this on every teardown.
        try {
            LocalBroadcastManager
                    .getInstance(this)
                    .unregisterReceiver(dismissReceiver);
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void setupViews() {
        // Sends what = BUTTON_POSITIVE (-1) for the acknowledge button and BUTTON_NEGATIVE (-2)
        // for open file, with the dialog as obj, leaving the meaning to the caller. A null
        // messenger throws inside the try and is only logged.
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

        int title = R.string.app_name;
        // A feature value of 2 switches the title to label_copy_to_tv, and every other value keeps
        // the app name.
        if (ShareLinkManager.getInstance().getCurrentFeature() == 2) {
            title = R.string.label_copy_to_tv;
        }


        if (DeviceUtils.isRomVersionAtMost13()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_Alert_Full)
                    .setTitle(title)
                    .setMessage(label)
                    .setPositiveButton(R.string.label_i_know, listener);
            if (!hideView) {
                builder.setNegativeButton(R.string.label_open_file, listener);
            }

            dialog = builder.create();
            dialog.setCancelable(false);
            ((AlertDialog) dialog).create();

            // Styling is skipped when hideView is true, so a single-button dialog is left as
            // built.
            if (DeviceUtils.isRomVersionAtLeast13() && !hideView) {
                DialogUtils.styleAlertButtons(this, (AlertDialog) dialog);
            }
        } else {
            MinelinDialogBuilder builder = new MinelinDialogBuilder(this, MinelinDialogBuilder.V_DIALOG_ALERT_MARK)
                    .setTitle(title)
                    .setMessage(label)
                    .setCancelable(false)
                    .setPositiveButton(R.string.label_i_know, listener);
            if (!hideView) {
                builder.setNegativeButton(R.string.label_open_file, listener);
            }

            dialog = builder
                    .create();
            dialog.create();
        }

        // Set after both branches so either builder's dialog finishes the activity at once when
        // dismissed, including after a button press.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppLog.debug(TAG, "mCompletedDialog: onDismiss invoked.");
                finish();
            }
        });

        // The show waits 100 ms and goes through showSafely; onStop removes it if the activity
        // stops first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showSafely(dialog);
            }
        }, 100);
    }

    @Override
    protected void onUiModeChanged() {
        // Only a showing dialog is dismissed here. The cleared listener keeps finish from running,
        // so setupViews can rebuild the dialog in place.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            DialogUtils.dismissSafely(dialog);
        }
        setupViews();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            AppLog.error(TAG, "Intent is null.");
            finish();
            // super.onCreate must still be called before returning, or Android throws.
            super.onCreate(savedInstanceState);
            return;
        }
        // Reading extras can throw, for example on a Parcelable that cannot be unmarshalled, and
        // the activity then finishes without registering the receiver.
        try {
            messenger = intent.getParcelableExtra("messenger");
            label = intent.getStringExtra("message");
            hideView = intent.getBooleanExtra("hide_view", false);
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
        unregisterDismissReceiver();
        // Clearing the listener keeps finish from being called again during teardown, and
        // dismissing keeps the dialog window from leaking.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears every pending callback and message on handler, which drops a show still waiting
        // out its 100 ms delay. It then finishes, so the dialog never outlives the activity going
        // into the background.
        handler.removeCallbacksAndMessages(null);
        finish();
    }

}
