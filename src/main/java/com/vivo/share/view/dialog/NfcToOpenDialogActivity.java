/*
 * Shows a non-cancelable two-button prompt asking the user to turn on a feature needed for
 * sharing. An integer type passed in the launch intent picks the message text. start packs a
 * Messenger and the type into the intent, and onCreate reads them back before the base class
 * initialises. setupViews builds the dialog in one of two styles chosen by DeviceUtils. Each
 * button press dismisses the dialog and forwards the button id to the Messenger, and the dismiss
 * listener finishes the activity.
 */
package com.vivo.share.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import androidx.annotation.Nullable;

import app.log.AppLog;
import com.torviria.widget.dialog.MinelinDialogBuilder;
import com.vivo.share.R;
import com.vivo.share.utils.DeviceUtils;

/**
 * NFC 触碰后提示开启功能的弹窗
 */
public class NfcToOpenDialogActivity extends BaseDialogActivity {

    private static final String TAG = "NfcToOpenDialogActivity";

    /**
     * Picks the message in setupViews: 1, 2 and 3 each select a different tip string, while 0 (the
     * default when the extra is absent) and any other value leave the message null.
     */
    private int dialogType = 0;

    /**
     * 启动弹窗
     *
     * @param context   Context
     * @param messenger Messenger
     * @param type      弹窗类型
     */
    public static void start(Context context, Messenger messenger, int type) {
        Intent intent = new Intent(context, NfcToOpenDialogActivity.class);
        intent.putExtra("messenger", messenger);
        intent.putExtra("type", type);
        // A caller that is not an Activity, such as a service or the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, because Android refuses to start an activity from a non-activity
        // context without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void setupViews() {
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing triggers the dismiss listener set in setupViews, which finishes the
                // activity. The click is still reported: msg.what carries the pressed button
                // constant, BUTTON_POSITIVE for the confirm button or BUTTON_NEGATIVE for cancel,
                // and msg.obj carries the dialog.
                dialog.dismiss();
                try {
                    Message msg = Message.obtain();
                    msg.obj = dialog;
                    msg.what = which;
                    // Any send failure is caught and only logged, including a null messenger left
                    // by a missing extra, so a press never crashes the activity.
                    messenger.send(msg);
                } catch (Exception e) {
                    AppLog.error(TAG, "Send click event failed.", e);
                }
            }
        };

        Resources res = getResources();

        String title = res.getString(R.string.enable_during_share);
        String sendText = res.getString(R.string.share_send);
        String cancel = res.getString(R.string.exit);
        String message = null;
        switch (dialogType) {
            case 1:
                // Each case fills placeholders in its tip string; for example, type 2 formats the
                // bluetooth tip with three arguments: the confirm-open label, the send label and
                // the exit label.
                message = res.getString(R.string.wifi_open_tip_message, res.getString(R.string.confirm_open), cancel);
                break;
            case 2:
                message = res.getString(R.string.bluetooth_open_tip_message, res.getString(R.string.confirm_open), sendText, cancel);
                break;
            case 3:
                message = res.getString(R.string.location_bluetooth_open_tip_message, res.getString(R.string.confirm_open), sendText, cancel);
                break;
            default:
                break;
        }

        String enableString = res.getString(R.string.confirm_open);
        String cancelString = res.getString(R.string.cancel_open);
        // The alert style uses the platform AlertDialog with a custom theme and optional button
        // recolouring; otherwise MinelinDialogBuilder is used. Both dialogs are non-cancelable, so
        // back presses and outside touches cannot close them and a button press is required.
        if (DeviceUtils.useAlertDialogStyle()) {
            dialog = new AlertDialog.Builder(this, R.style.bt_share_alert_dialog_theme)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton(cancelString, clickListener)
                    .setPositiveButton(enableString, clickListener)
                    .create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppLog.debug(TAG, "onDismiss invoked.");
                    finish();
                }
            });

            // AlertDialog.Builder.create does not build the view hierarchy, so creation is forced
            // here; otherwise styleAlertButtons would find no buttons to restyle. Calling create
            // on an already created dialog does nothing.
            dialog.create();
            //button重新配色
            if (DeviceUtils.supportsCustomDialogStyle()) {
                DialogUtils.styleAlertButtons(this, (AlertDialog)dialog);
            }
        } else {
            dialog = new MinelinDialogBuilder(this, MinelinDialogBuilder.V_DIALOG_ALERT_MARK)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton(cancelString, clickListener)
                    .setPositiveButton(enableString, clickListener)
                    .create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppLog.debug(TAG, "onDismiss invoked.");
                    finish();
                }
            });

            dialog.create();
        }

        dialog.show();
    }

    @Override
    protected void onUiModeChanged() {
        // The dismiss listener is removed first so tearing down the old dialog does not finish the
        // activity. setupViews then builds a fresh dialog that reloads its strings and style for
        // the new mode.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        setupViews();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // If the intent is missing or unreadable, the activity finishes before super.onCreate, so
        // no dialog is built. Otherwise messenger and dialogType are set before super.onCreate runs.
        if (intent != null) {
            try {
                messenger = intent.getParcelableExtra("messenger");
                dialogType = intent.getIntExtra("type", 0);
            } catch (Exception e) {
                AppLog.error(TAG, "get intent data error.", e);
                finish();
                super.onCreate(savedInstanceState);
                return;
            }
        } else {
            AppLog.error(TAG, "Intent is null.");
            finish();
            super.onCreate(savedInstanceState);
            return;
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // A showing dialog is dismissed here so its window does not outlive the activity. The
        // listener is cleared first so this dismissal does not call finish again on an activity
        // already being destroyed.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
