/*
 * Shows a modal NFC send request and reports the user's choice back through a Messenger passed in
 * the launch intent. onCreate reads the extras and registers a local dismiss receiver and a home
 * key receiver, and setupViews builds one of three dialog kinds by ROM version. Each button press
 * becomes a Message whose what is a DialogInterface button code and whose obj is the dialog;
 * cancel, a failed show and the home key all send BUTTON_NEGATIVE and finish. Every dialog
 * finishes the activity when dismissed, so that listener is cleared before a dismissal that must
 * not end it. sendDismiss lets other code close it from outside.
 */
package com.vivo.share.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.dialog.MinelinDialogBuilder;
import com.vivo.share.App;
import com.vivo.share.R;
import com.vivo.share.utils.BroadcastUtils;
import com.vivo.share.utils.DeviceUtils;

import app.log.AppLog;

/**
 * NFC传输对话框
 *
 * < p >
 * 启动该Activity时通过参数 "messenger" 传入用于接收对话框事件的Messenger。
 *
 */
public class NfcDialogActivity extends BaseDialogActivity {
    /**
     * The dialog built on the Minelin path is held in the base class field `dialog`; the DarkDialog
     * is held here. Either may be the one showing, so each close path checks both.
     */
    private static final String TAG = "NfcDialogActivity";

    /**
     * 发送请求对话框。
     */
    DarkDialog requestDialog;

    /**
     * Builds only from the fields read in onCreate, so it can run again to rebuild the dialog
     * after a UI mode change.
     */
    @Override
    protected void setupViews() {
        showNfcDialog();
    }

    /**
     * Drops whichever dialog is showing and builds a new one, so the dialog is inflated again
     * under the new mode while the activity and its receivers stay alive.
     */
    @Override
    protected void onUiModeChanged() {
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null); // 避免dismiss时导致Activity关闭
            dialog.dismiss();
        }
        if (requestDialog != null && requestDialog.isShowing()) {
            requestDialog.setOnDismissListener(null); // 避免dismiss时导致Activity关闭
            requestDialog.dismiss();
        }

        setupViews();
    }

    String description;
    String thumbUrl;
    String insertMsg;
    boolean insert;

    private final String closeDialogsAction = "android.intent.action.CLOSE_SYSTEM_DIALOGS";
    private final String reasonKey = "reason";
    private final String homeKeyValue = "homekey";

    private BroadcastReceiver homeKeyReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without an intent, or if an extra cannot be read, the activity finishes before
        // super.onCreate, so no dialog is built, and no receivers are registered.
        Intent intent = getIntent();
        if (intent == null) {
            AppLog.error(TAG, "Intent is null.");
            finish();
            super.onCreate(savedInstanceState);
            return;
        }
        // Records the mode before any dialog is built; later changes arrive through
        // onMultiWindowModeChanged.
        setMultiWindow(this.isInMultiWindowMode());
        try {
            // Absent extras come back as null, or false for insert; only an exception while
            // reading ends the activity here. label and messenger are inherited fields, and label
            // is what the layouts show as the message text.
            messenger = (Messenger) intent.getParcelableExtra("messenger");
            label = intent.getStringExtra("message");
            description = intent.getStringExtra("description");
            thumbUrl = intent.getStringExtra("thumbUrl");
            insertMsg = intent.getStringExtra("insert_msg");
            insert = intent.getBooleanExtra("insert", false);
        } catch (Exception e) {
            AppLog.error(TAG, "get intent data error.", e);
            finish();
            super.onCreate(savedInstanceState);
            return;
        }
        // Both receivers are registered only on this successful path; the unregister methods check
        // for null, so onDestroy still works when onCreate left early.
        registerDismissReceiver();
        registerHomeKeyReceiver();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Each unregister step tolerates a receiver that was never registered or was already
        // removed.
        unregisterDismissReceiver();
        unregisterHomeKeyReceiver();
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null); // 避免dismiss时导致Activity关闭
            dialog.dismiss();
        }
        if (requestDialog != null && requestDialog.isShowing()) {
            requestDialog.setOnDismissListener(null); // 避免dismiss时导致Activity关闭
            requestDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Static, so isMultiWindow reports the mode last recorded by any instance, and the value
     * remains after the activity finishes.
     */
    private static boolean multiWindow;
    public static boolean isMultiWindow() {
        return multiWindow;
    }

    private void setMultiWindow(boolean isIn) {
        multiWindow = isIn;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // Keeps the shared flag current whenever the mode changes while this activity is alive.
        setMultiWindow(this.isInMultiWindowMode());
    }

    /**
     * 注册注销receiver
     */
    private BroadcastReceiver dismissReceiver;

    /**
     * Returns early when registration never happened; any failure while unregistering is
     * swallowed.
     */
    private void unregisterDismissReceiver() {
        if (dismissReceiver == null) {
            return;
        }
        try {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localBroadcastManager.unregisterReceiver(dismissReceiver);
        } catch (Exception e) {
            //Do Noting
        }
    }
    /**
     * Closes whichever dialog is showing and finishes on the local action that sendDismiss sends.
     * dismiss runs the dismiss listener, which already calls finish, so the finish here also
     * covers the case where no dialog was showing.
     */
    private void registerDismissReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        dismissReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        AppLog.error(TAG, "dismiss error!!!");
                    }
                }
                if (requestDialog != null && requestDialog.isShowing()) {
                    try {
                        requestDialog.dismiss();
                    } catch (Exception e) {
                        AppLog.error(TAG, "dismiss error!!!");
                    }
                }
                finish();
            }
        };
        localBroadcastManager.registerReceiver(dismissReceiver, new IntentFilter("NfcDialogActivity.Dismiss"));
    }

    /**
     * Listens for the system close-dialogs broadcast and treats only reason "homekey" as a cancel.
     * For example, the CLOSE_SYSTEM_DIALOGS intent that the show methods send carries no reason
     * extra, so if it arrives here it returns at the empty-reason check.
     */
    private void registerHomeKeyReceiver() {
        homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) return;
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) return;
                if (action.equals(closeDialogsAction)) {
                    String reason = intent.getStringExtra(reasonKey);
                    if (TextUtils.isEmpty(reason)) return;
                    if (homeKeyValue.equals(reason)) {
                        AppLog.info(TAG, "back to home");
                        sendCancelAndFinish();
                    }
                }
            }
        };
        BroadcastUtils.registerReceiver(this, homeKeyReceiver, new IntentFilter(closeDialogsAction));
    }

    /**
     * Reports BUTTON_NEGATIVE with requestDialog when it exists, else with dialog, then stops
     * listening for the home key and finishes. With neither dialog built it only logs. If sending
     * throws, the error is logged and the activity stays open with its receiver still registered.
     */
    private void sendCancelAndFinish() {
        if (requestDialog == null && dialog == null) {
            AppLog.warn(TAG, "dialog is null");
            return;
        }

        try {
            Message message = Message.obtain();
            message.obj = requestDialog == null ? dialog : requestDialog;
            message.what = DialogInterface.BUTTON_NEGATIVE;
            messenger.send(message);
            unregisterHomeKeyReceiver();
            finish();
        } catch (Exception e) {
            AppLog.error(TAG, "Send event failed.", e);
        }
    }

    /**
     * Uses the activity's unregisterReceiver directly; a receiver already removed, for example
     * after a button click and again in onDestroy, throws IllegalArgumentException, which is
     * ignored.
     */
    private void unregisterHomeKeyReceiver() {
        if (homeKeyReceiver != null) {
            try {
                unregisterReceiver(homeKeyReceiver);
            } catch (Exception e) {
                //Do Noting
            }
        }
    }

    /**
     * Can be called from any context; the receiver built in registerDismissReceiver listens for
     * this action and closes the dialog and the activity.
     */
    public static void sendDismiss(Context context) {
        Intent intent = new Intent("NfcDialogActivity.Dismiss");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        BroadcastUtils.sendLocalBroadcast(context, localBroadcastManager, intent);
    }

    /**
     * Loads url as a center-cropped bitmap into imageView, falling back to the default thumbnail
     * drawable on error. A null view or empty url does nothing. onThreeDotThumbnail adds corners
     * rounded with a 20 pixel radius; the DarkDialog layouts ask for them, the AlertDialog and
     * Minelin paths do not. Glide is bound to the application context, not to this activity's
     * lifecycle.
     */
    final void loadThumbnail(ImageView imageView, String url, boolean onThreeDotThumbnail) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        RequestOptions requestOptions;
        if (onThreeDotThumbnail) {
            requestOptions = new RequestOptions().transforms(
                    new CenterCrop(),
                    new RoundedCorners(20)).error(R.drawable.nfc_default_thumbnail);
        } else {
            requestOptions = new RequestOptions().transforms(
                    new CenterCrop()).error(R.drawable.nfc_default_thumbnail);
        }
        Glide.with(App.getInstance()).asBitmap()
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 显示NFC传输请求对话框。
     *
     */
    private void showNfcDialog() {
        // Every dialog path sends its button presses through this listener. It wraps the button
        // code and the dialog in a Message for the messenger, then unregisters the home key
        // receiver so a later home press cannot report a second, negative result. A failed send is
        // only logged.
        DialogInterface.OnClickListener nfcRequestListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int addItem) {
                        try {
                            Message message = Message.obtain();
                            message.obj = dialogInterface;
                            message.what = addItem;
                            messenger.send(message);
                            unregisterHomeKeyReceiver();
                        } catch (Exception e) {
                            AppLog.error(TAG, "Send click event failed.", e);
                        }
                    }
                };
        // ROM 13 exactly uses AlertDialog, above 13 uses the Minelin dialog, and below 13 uses
        // DarkDialog. The below-13 branch picks one of four layouts by insert mode and whether a
        // thumbnail URL is present.
        if (DeviceUtils.isRomVersionAtLeast13()) {
            if (DeviceUtils.isRomVersionAtMost13()) {
                showAlertDialog(nfcRequestListener);
            } else {
                showMinelinDialog(nfcRequestListener);
            }
            AppLog.debug(TAG, "device is phone, show os2 style dialog");
        } else {
            int layoutRes;
            if (insert) {
                layoutRes = TextUtils.isEmpty(thumbUrl) ? R.layout.nfc_request_layout_insert
                        : R.layout.nfc_request_layout_with_thumbnail_insert;
            } else {
                layoutRes = TextUtils.isEmpty(thumbUrl) ? R.layout.nfc_request_layout
                        : R.layout.nfc_request_layout_with_thumbnail;
            }
            // Configured fully before the delayed show. Touches outside do not cancel it, but a
            // cancel from back still reaches sendCancelAndFinish and reports BUTTON_NEGATIVE.
            requestDialog = new DarkDialog(this, R.style.Animation_Dialog);
            requestDialog.setCanceledOnTouchOutside(false);
            requestDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    sendCancelAndFinish();
                }
            });
            requestDialog.setLayoutRes(layoutRes);
            // The binder fills in the chosen layout from this activity's fields and wires its
            // buttons to nfcRequestListener.
            requestDialog.setViewInitiator(new NfcDialogLayoutBinder(this, nfcRequestListener));
            requestDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppLog.debug(TAG, "mNfcRequestDialog: onDismiss invoked.");
                    finish();
                }
            });
            // Shows after 100 ms; if showing throws, the sender still gets BUTTON_NEGATIVE and the
            // activity finishes.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        requestDialog.show();
                    } catch (Exception e) {
                        AppLog.error(TAG, "show error.");
                        sendCancelAndFinish();
                    }

                }
            }, 100);
            // Both broadcasts go out at once, before the delayed show: a panel-collapse action and
            // the standard request to close system dialogs.
            App.getInstance().sendBroadcast(new Intent("vivo.intent.action.COLLAPSE_UPSLIDE_PANEL"));
            App.getInstance().sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        }
    }

    /**
     * Builds a themed AlertDialog around a custom view. Without insert it uses the builder's
     * positive and negative buttons and extra bottom padding on the text; with insert the layout
     * supplies its own three buttons, told apart by view id.
     */
    private void showAlertDialog(DialogInterface.OnClickListener nfcRequestListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NfcDialogTheme);
        int titleRes;
        titleRes = R.string.nfc_send_request_title;
        builder.setTitle(titleRes);

        // For example, tapping tv_insert_ok reports BUTTON_NEUTRAL, tv_cast_ok reports
        // BUTTON_POSITIVE, and any other view, here tv_cancel, reports BUTTON_NEGATIVE. It passes
        // the dialog field, which is assigned below before the dialog can be shown.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_insert_ok) {
                    nfcRequestListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                } else if (v.getId() == R.id.tv_cast_ok) {
                    nfcRequestListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                } else {
                    nfcRequestListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        };

        int layoutRes;
        if (insert) {
            layoutRes = R.layout.nfc_alert_dialog_custom_view_with_three_dot_button;
        } else {
            layoutRes = R.layout.nfc_alert_dialog_custom_view;
        }
        View customView = LayoutInflater.from(this).inflate(layoutRes, null);
        TextView titleView = customView.findViewById(R.id.tv_message);
        titleView.setText(label);
        titleView.setContentDescription(description);

        if (!insert) {
            builder.setPositiveButton(R.string.nfc_tv_ok, nfcRequestListener);
            builder.setNegativeButton(R.string.nfc_tv_cancel, nfcRequestListener);
            // Only the bottom padding changes, taken from a dimension resource; start, top and end
            // keep their current values.
            titleView.setPaddingRelative(titleView.getPaddingStart(),
                    titleView.getPaddingTop(), titleView.getPaddingEnd(),
                    getResources().getDimensionPixelOffset(
                            R.dimen.nfc_alert_dialog_custom_view_text_height));
        } else {
            TextView ok = customView.findViewById(R.id.tv_cast_ok);
            ok.setOnClickListener(onClickListener);
            // Tablets relabel the cast button; the insert button shows the caller's insertMsg.
            if (DeviceUtils.isTablet()) {
                ok.setText(R.string.nfc_tv_i_know);
            }
            TextView cancel = customView.findViewById(R.id.tv_cancel);
            cancel.setOnClickListener(onClickListener);
            TextView insertOk = customView.findViewById(R.id.tv_insert_ok);
            insertOk.setText(insertMsg);
            insertOk.setOnClickListener(onClickListener);
        }

        ImageView imageView = customView.findViewById(R.id.nfc_request_img);
        if (!TextUtils.isEmpty(thumbUrl)) {
            imageView.setVisibility(View.VISIBLE);
            loadThumbnail(imageView, thumbUrl, false);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // On a phone in landscape the image is hidden even when a thumbnail URL was given,
        // overriding the check above.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && DeviceUtils.isPhone()) {
            imageView.setVisibility(View.GONE);
            AppLog.debug(TAG, "ORIENTATION_LANDSCAPE");
        }


        builder.setView(customView);
        dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                sendCancelAndFinish();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppLog.debug(TAG, "mDialog: onDismiss invoked.");
                finish();
            }
        });
        // create runs before styling because an AlertDialog's getButton returns null until the
        // dialog is created; only the non-insert dialog has builder buttons to style.
        dialog.create();
        if (!insert) {
            DialogUtils.styleAlertButtons(this, (AlertDialog) dialog);
        }
        // Same 100 ms delayed show and negative fallback as the DarkDialog path.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dialog.show();
                } catch (Exception e) {
                    AppLog.error(TAG, "show error.");
                    sendCancelAndFinish();
                }

            }
        }, 100);
        App.getInstance().sendBroadcast(new Intent("vivo.intent.action.COLLAPSE_UPSLIDE_PANEL"));
        App.getInstance().sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
    }

    /**
     * Builds the Minelin dialog for ROMs above 13. Insert mode uses the plain alert style with
     * insertMsg in the positive slot and the send or i-know label in the neutral slot; otherwise
     * the mark style with an OK button wired straight to nfcRequestListener. Cancel is wired
     * straight to nfcRequestListener in both modes, without remapping.
     */
    private void showMinelinDialog(DialogInterface.OnClickListener nfcRequestListener) {
        MinelinDialogBuilder minelinDialogBuilder;
        if (insert) {
            minelinDialogBuilder = new MinelinDialogBuilder(NfcDialogActivity.this, MinelinDialogBuilder.V_DIALOG_ALERT);
        } else {
            minelinDialogBuilder = new MinelinDialogBuilder(NfcDialogActivity.this, MinelinDialogBuilder.V_DIALOG_ALERT_MARK);
        }
        minelinDialogBuilder.setTitle(R.string.nfc_send_request_title);
        View customView = LayoutInflater.from(this).inflate(R.layout.nfc_alert_dialog_custom_view, null);
        TextView textView = customView.findViewById(R.id.tv_message);
        textView.setText(label);
        textView.setContentDescription(description);
        // Remaps the Minelin buttons so the receiver sees the same codes as the other paths. The
        // insert button reports BUTTON_NEUTRAL and the send button reports BUTTON_POSITIVE. Other
        // codes are dropped. The activity's dialog is passed, not the callback parameter.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEUTRAL:
                        nfcRequestListener.onClick(NfcDialogActivity.this.dialog, DialogInterface.BUTTON_POSITIVE);
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        nfcRequestListener.onClick(NfcDialogActivity.this.dialog, DialogInterface.BUTTON_NEUTRAL);
                    break;
                }
            }
        };

        if (insert) {
            minelinDialogBuilder.setPositiveButton(insertMsg, onClickListener);
            // For example, on a phone this slot reads the send label and, through the remapping
            // above, is reported as BUTTON_POSITIVE, like the cast button on the other paths.
            minelinDialogBuilder.setNeutralButton(DeviceUtils.isTablet() ? R.string.nfc_tv_i_know : R.string.nfc_tv_send, onClickListener);
        } else {
            minelinDialogBuilder.setPositiveButton(R.string.nfc_tv_ok, nfcRequestListener);
        }

        minelinDialogBuilder.setNegativeButton(R.string.nfc_tv_cancel, nfcRequestListener);
        ImageView imageView = customView.findViewById(R.id.nfc_request_img);
        if (!TextUtils.isEmpty(thumbUrl)) {
            imageView.setVisibility(View.VISIBLE);
            loadThumbnail(imageView, thumbUrl, false);
        } else {
            imageView.setVisibility(View.GONE);
        }
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && DeviceUtils.isPhone()) {
            imageView.setVisibility(View.GONE);
            AppLog.debug(TAG, "ORIENTATION_LANDSCAPE");
        }

        minelinDialogBuilder.setView(customView);
        dialog = minelinDialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                sendCancelAndFinish();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppLog.debug(TAG, "mDialog: onDismiss invoked.");
                finish();
            }
        });
        // create runs first so getButton can find the negative button, which is recolored only in
        // insert mode.
        dialog.create();
        if (insert && dialog instanceof VDialog) {
            VDialog vDialog = (VDialog) dialog;
            VButton vButton = vDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (vButton instanceof VButton) {
                vButton.setTextColor(getColor(R.color.button_cancel_text_color));
            }
        }
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dialog.show();
                } catch (Exception e) {
                    AppLog.error(TAG, "show error.");
                    sendCancelAndFinish();
                }

            }
        }, 100);

        App.getInstance().sendBroadcast(new Intent("vivo.intent.action.COLLAPSE_UPSLIDE_PANEL"));
        App.getInstance().sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
    }

    /**
     * 启动Activity。
     * @param context 上下文
     * @param messenger 用于接收事件
     * @param message   标签信息
     */
    public static void launch(
            Context context,
            Messenger messenger,
            String message,
            String description,
            String thumbUrl,
            String insertMsg,
            boolean insert) {
        // Extras use the keys onCreate reads, with message becoming label. Non-activity contexts
        // get NEW_TASK, which starting an activity from outside an activity requires;
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with NEW_TASK.
        Intent launchIntent = new Intent(context, NfcDialogActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launchIntent.putExtra("messenger", messenger);
        launchIntent.putExtra("message", message);
        launchIntent.putExtra("description", description);
        launchIntent.putExtra("thumbUrl", thumbUrl);
        launchIntent.putExtra("insert_msg", insertMsg);
        launchIntent.putExtra("insert", insert);
        if (!(context instanceof Activity)) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(launchIntent);
    }
}
