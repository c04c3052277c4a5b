/*
 * Shows an accept/reject request dialog and reports the user's choice over Messengers passed in by
 * launch. launch packs a result Messenger, an optional check Messenger, the message and a
 * description into the Intent. onCreate unpacks them and registers two receivers: one for a local
 * dismiss broadcast and one for the system close-dialogs broadcast. setupViews builds either the
 * platform AlertDialog or the Minelin dialog with the same flow: a button click, a cancel or a
 * Home/Recents press sends a Message to messenger, and a switch, shown only when a check Messenger
 * was given, sends its state to checkMessenger. Dismissing the dialog finishes the activity.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.dialog.MinelinDialogBuilder;
import com.vivo.share.R;
import com.vivo.share.utils.BroadcastUtils;
import com.vivo.share.utils.DeviceUtils;
import app.log.AppLog;

public class RequestDialogActivity extends BaseDialogActivity {
    private static final String TAG = "RequestDialogActivity";
    /**
     * Receiver for the local dismiss broadcast, kept so onDestroy can unregister it; it stays null
     * when onCreate exits early.
     */
    private BroadcastReceiver dismissReceiver;
    /**
     * Optional second Messenger for the switch state; when it is null the dialog shows plain
     * message text and no switch.
     */
    protected Messenger checkMessenger;
    /**
     * Accessibility text set as the content description of the message view; read from the
     * "description" extra and may be null.
     */
    private String description;
    /**
     * These strings match the system close-dialogs broadcast action, its "reason" extra key and
     * the reason values sent for the Home key and the recent-apps key.
     */
    private final String closeDialogsAction = "android.intent.action.CLOSE_SYSTEM_DIALOGS";
    private final String reasonKey = "reason";
    private final String homeKey = "homekey";
    private final String recentAppsKey = "recentapps";
    private BroadcastReceiver closeDialogReceiver;
    /**
     * Set once a dialog button is pressed, so a later close-dialogs broadcast doesn't also report
     * a cancel; reset to false each time a dialog is built.
     */
    private boolean buttonClicked = false;

    /**
     * Lets other components close this dialog without holding the activity; the action string must
     * match the IntentFilter in registerDismissReceiver.
     */
    public static void sendDismissBroadcast(Context context) {
        Intent dismissIntent = new Intent("RequestDialogActivity.Dismiss");
        BroadcastUtils.sendLocalBroadcast(context, LocalBroadcastManager.getInstance(context), dismissIntent);
    }

    private void registerDismissReceiver() {
        dismissReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The dismiss is guarded and wrapped so a window that is already gone can't stop
                // the finish, which runs whether or not a dialog was showing.
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        AppLog.info(TAG, "dismiss error!!!: ");
                    }
                }
                finish();
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(dismissReceiver, new IntentFilter("RequestDialogActivity.Dismiss"));
    }

    private void registerCloseDialogReceiver() {
        closeDialogReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The early returns let only a Home or Recents press through. A press after a
                // click, a missing action, or any reason other than "homekey" or "recentapps" is
                // ignored. For example, the close-dialogs intent this class sends at the end of
                // each show carries no reason extra, so it stops at the empty-reason check.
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
                // Leaving through Home or Recents is reported as a reject.
                cancelDialog();
            }
        };
        BroadcastUtils.registerReceiver(this, closeDialogReceiver, new IntentFilter(closeDialogsAction));
    }

    /**
     * The Message matches what a Reject click sends: the dialog as obj and BUTTON_NEGATIVE (-2) as
     * what. The close-dialogs receiver is then removed so no second cancel is reported.
     */
    private void cancelDialog() {
        // A Home press before any dialog has been built leaves nothing to report.
        if (dialog == null) {
            AppLog.warn(TAG, "dialog is null");
            return;
        }
        try {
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
     * The extra keys, including "messager_check" as spelled, must match the ones read in onCreate.
     */
    public static void launch(Context context, Messenger messenger, Messenger messengerCheck, String message, String description) {
        Intent intent = new Intent(context, RequestDialogActivity.class);
        intent.setFlags(0x00008000);
        intent.putExtra("messenger", messenger);
        intent.putExtra("messager_check", messengerCheck);
        intent.putExtra("message", message);
        intent.putExtra("description", description);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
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
            LocalBroadcastManager.getInstance(this).unregisterReceiver(dismissReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Runs after a click, from cancelDialog and from onDestroy, so it can be called more than
     * once; the catch absorbs the IllegalArgumentException that unregistering an already removed
     * receiver raises.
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
        // On ROM 13 and below, the platform AlertDialog is used. Newer ROMs get the Minelin dialog.
        if (DeviceUtils.isRomVersionAtMost13()) {
            showAlertDialog();
        } else {
            showMinelinDialog();
        }
    }

    @Override
    protected void onUiModeChanged() {
        // Rebuilds the dialog for the new UI mode. The dismiss listener is removed first because
        // it calls finish, which would close the activity instead of redrawing the dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        setupViews();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Each early exit still calls super.onCreate, which the platform requires even for a
        // finishing activity; finish comes first so the activity ends right after creation.
        Intent intent = getIntent();
        if (intent == null) {
            AppLog.error(TAG, "Intent is null.");
            finish();
            super.onCreate(savedInstanceState);
            return;
        }

        try {
            // Reading extras is wrapped because unparcelling a malformed extra can throw; on that
            // path no receivers are registered.
            messenger = intent.getParcelableExtra("messenger");
            checkMessenger = intent.getParcelableExtra("messager_check");
            label = intent.getStringExtra("message");
            description = intent.getStringExtra("description");
        } catch (Exception e) {
            AppLog.error(TAG, "get intent data error", e);
            finish();
            super.onCreate(savedInstanceState);
            return;
        }

        // Receivers are registered only after the extras were read, so on the failure paths their
        // fields stay null and the null checks in the unregister methods skip them.
        registerDismissReceiver();
        registerCloseDialogReceiver();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        unregisterDismissReceiver();
        unregisterCloseDialogReceiver();
        // The listener is cleared first so this dismiss does not call finish again while the
        // activity is already being destroyed.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        super.onDestroy();
    }

    private void showMinelinDialog() {
        // One listener serves both buttons and forwards which (BUTTON_POSITIVE -1 or
        // BUTTON_NEGATIVE -2) as the Message what, with the dialog as obj.
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                try {
                    // Set before sending, so the close-dialogs receiver ignores later broadcasts
                    // even if the send fails.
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
        };
        // Reset here because onUiModeChanged builds a fresh dialog through this method.
        buttonClicked = false;
        MinelinDialogBuilder builder = new MinelinDialogBuilder(RequestDialogActivity.this, MinelinDialogBuilder.V_DIALOG_ALERT_MARK)
                .setTitle(R.string.tip)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        cancelDialog();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AppLog.info(TAG, "RequestDialog dismiss");
                        finish();
                    }
                })
                .setPositiveButton(R.string.dialog_accept, clickListener)
                .setNegativeButton(R.string.dialog_reject, clickListener);

        // With a check Messenger, the custom layout carries the message text and the switch; if
        // inflation fails, the dialog falls back to a plain message without the switch.
        if (checkMessenger != null) {
            View customLayout = null;
            try {
                customLayout = LayoutInflater.from(this).inflate(R.layout.minelin_alert_checkbox, null);
            } catch (Exception e) {
                AppLog.error(TAG, "inflate error: ", e);
            }
            if (customLayout != null) {
                TextView messageTextView = customLayout.findViewById(R.id.description_msg);
                messageTextView.setText(label);
                messageTextView.setContentDescription(description);
                VLoadingMoveBoolButton.setCompatible(true);
                VLoadingMoveBoolButton bbkRegionCheckBox = customLayout.findViewById(R.id.bbk_always_accept_checkbox);
                bbkRegionCheckBox.setNotWait(true);
                bbkRegionCheckBox.enableFollowSystemColor(true);
                // Each toggle sends checkMessenger a Message with what 0x00000001 and the Boolean
                // state as obj; a failed send is only logged.
                bbkRegionCheckBox.setOnBBKCheckedChangeListener(new VMoveBoolButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(VMoveBoolButton button, boolean isChecked) {
                        AppLog.error(TAG, "VMoveBoolButton onCheckedChanged isChecked ." + isChecked);
                        try {
                            Message msg = Message.obtain();
                            msg.obj = isChecked;
                            msg.what = 0x00000001;
                            checkMessenger.send(msg);
                        } catch (Exception e) {
                            AppLog.error(TAG, "Send check event failed.", e);
                        }
                    }
                });
                builder.setView(customLayout);
            } else {
                builder.setMessage(label);
            }
        } else {
            builder.setMessage(label);
        }

        dialog = builder.create();

        // create() builds the dialog's views now, so findViewById below can reach them even when
        // show is delayed.
        dialog.create();
        // Only outside taps are disabled here; a cancel by other means goes through onCancel to
        // cancelDialog.
        dialog.setCanceledOnTouchOutside(false);
        // When isRomVersionAtLeast13 is false, show is posted to handler and runs 100 ms later
        // instead of at once.
        if (DeviceUtils.isRomVersionAtLeast13()) {
            dialog.show();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            }, 100);
        }
        // android.R.id.message exists only when the plain message was set; with the custom layout
        // this is null, and that layout's text view already has the description.
        View messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setContentDescription(description);
        }
        // The close-dialogs intent sent here has no reason extra, so this activity's own receiver
        // ignores it.
        sendBroadcast(new Intent("vivo.intent.action.COLLAPSE_UPSLIDE_PANEL"));
        sendBroadcast(new Intent(closeDialogsAction));
    }

    /**
     * Same flow as showMinelinDialog, built on the platform AlertDialog.
     */
    private void showAlertDialog() {
        // Same click handling as showMinelinDialog; the platform dialog path differs only in the
        // theme and in styling the buttons.
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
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
        };
        buttonClicked = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(RequestDialogActivity.this, R.style.Dialog_theme)
                .setTitle(R.string.tip)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        cancelDialog();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AppLog.info(TAG, "RequestDialog dismiss");
                        finish();
                    }
                })
                .setPositiveButton(R.string.dialog_accept, clickListener)
                .setNegativeButton(R.string.dialog_reject, clickListener);

        if (checkMessenger != null) {
            View customLayout = null;
            try {
                customLayout = LayoutInflater.from(this).inflate(R.layout.minelin_alert_checkbox, null);
            } catch (Exception e) {
                AppLog.error(TAG, "inflate error: ", e);
            }
            if (customLayout != null) {
                VMoveBoolButton.OnCheckedChangeListener onCheckedChangeListener = new VMoveBoolButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(VMoveBoolButton button, boolean isChecked) {
                        AppLog.error(TAG, "VMoveBoolButton onCheckedChanged isChecked ." + isChecked);
                        try {
                            Message msg = Message.obtain();
                            msg.obj = isChecked;
                            msg.what = 0x00000001;
                            checkMessenger.send(msg);
                        } catch (Exception e) {
                            AppLog.error(TAG, "Send check event failed.", e);
                        }
                    }
                };
                TextView messageTextView = customLayout.findViewById(R.id.description_msg);
                messageTextView.setText(label);
                messageTextView.setContentDescription(description);
                VLoadingMoveBoolButton.setCompatible(true);
                VLoadingMoveBoolButton bbkRegionCheckBox = customLayout.findViewById(R.id.bbk_always_accept_checkbox);
                bbkRegionCheckBox.setNotWait(true);
                bbkRegionCheckBox.enableFollowSystemColor(true);
                bbkRegionCheckBox.setOnBBKCheckedChangeListener(onCheckedChangeListener);
                builder.setView(customLayout);
            } else {
                builder.setMessage(label);
            }
        } else {
            builder.setMessage(label);
        }

        dialog = builder.create();

        dialog.create();
        dialog.setCanceledOnTouchOutside(false);
        if (DeviceUtils.isRomVersionAtLeast13()) {
            // Styling needs the buttons that create() above has built, and runs before the dialog
            // is shown.
            DialogUtils.styleAlertButtons(RequestDialogActivity.this, (AlertDialog) dialog);
        }

        if (DeviceUtils.isRomVersionAtLeast13()) {
            dialog.show();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            }, 100);
        }
        // Null when the custom layout replaced the plain message.
        View messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setContentDescription(description);
        }
        sendBroadcast(new Intent("vivo.intent.action.COLLAPSE_UPSLIDE_PANEL"));
        sendBroadcast(new Intent(closeDialogsAction));
    }
}
