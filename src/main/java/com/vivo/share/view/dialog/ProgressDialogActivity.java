/*
 * Shows a non-cancelable transfer progress dialog whose bar, percentage text and file name are
 * refreshed from local broadcasts. start packs the initial state into the launch intent. onCreate
 * reads it, merges any saved state and registers three receivers before handing off to the base
 * class. setupViews builds either a platform AlertDialog or a MinelinDialogBuilder dialog,
 * depending on DeviceUtils. Other code pushes updates or closes the dialog through the static
 * sendProgress and sendDismiss, while button presses and the home key are forwarded as Messages to
 * the caller's Messenger.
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
import android.icu.text.DecimalFormat;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.log.AppLog;
import app.sharelink2.ShareLinkManager;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.dialog.MinelinDialogBuilder;
import com.vivo.share.R;
import com.vivo.share.utils.AccessibilityUtils;
import com.vivo.share.utils.BroadcastUtils;
import com.vivo.share.utils.DeviceUtils;

import java.util.Locale;

/**
 * 传输进度弹窗
 */
public class ProgressDialogActivity extends BaseDialogActivity {

    private static final String TAG = "ProgressDialogActivity";

    private ProgressBar progressBar;
    private TextView progressText;
    private TextView descriptionView;

    /**
     * Holds the value exactly as received and is never clamped, so it can fall below 0 or exceed
     * 100. The dialog builders clamp a local copy, and updateViews draws a negative value as 0.
     */
    private int progress;
    private String description;
    private String fileName;

    /**
     * The home key is detected through the system CLOSE_SYSTEM_DIALOGS broadcast, whose reason
     * extra equals homekey when the user presses Home.
     */
    private final String closeDialogsAction = "android.intent.action.CLOSE_SYSTEM_DIALOGS";
    private final String reasonExtraKey = "reason";
    private final String homeKeyReason = "homekey";
    private BroadcastReceiver homeKeyReceiver;
    private BroadcastReceiver progressReceiver;
    private BroadcastReceiver dismissReceiver;

    /**
     * Together with progressStalled, records when the last accessibility announcement happened, or
     * when progress was last 0, to throttle announcements in updateViews.
     */
    private long lastUpdateTime = 0;
    private boolean progressStalled = false;

    /**
     * Taken from the launch intent. When true and the custom dialog style is supported, the dialog
     * shows at once instead of after a 100 ms delay.
     */
    private boolean firstReceive = false;

    private void bindViews(Dialog dialog) {
        // Only the AlertDialog path calls this, and only after dialog.create(), so the inflated
        // dialog_progress views are attached and can be found. Missing views stay null, and
        // updateViews skips them.
        progressBar = dialog.findViewById(R.id.progressBar);
        progressText = dialog.findViewById(R.id.progress_text);
        descriptionView = dialog.findViewById(R.id.dialog_description);
    }

    /**
     * 刷新进度显示
     */
    protected void updateViews() {
        // 无障碍进度播报：进度为 0 后首次间隔 7 秒，之后每隔 3 秒播报一次，100 时不播报
        if (progressBar != null){
            progressBar.setProgress(progress);
            // A progress of 0 restarts the stalled window. Example: 0 at t=0, then 40 at t=5000 is
            // silent because 5000 ms is under 7000. Next, 45 at t=7200 is announced and switches
            // to the 3000 ms cadence, so the next announcement needs t of 10200 or later.
            if (progress == 0) {
                progressStalled = true;
                lastUpdateTime = System.currentTimeMillis();
            } else {
                long now = System.currentTimeMillis();
                if (progressStalled) {
                    if (now - lastUpdateTime >= 7000 && progress < 100) {
                        progressStalled = false;
                        lastUpdateTime = now;
                        AccessibilityUtils.announceMessage(progressBar, getString(R.string.transmitting_progress, progress + "") + "%");
                    }
                } else {
                    if (now - lastUpdateTime >= 3000 && progress < 100){
                        lastUpdateTime = now;
                        AccessibilityUtils.announceMessage(progressBar, getString(R.string.transmitting_progress, progress + "") + "%");
                    }
                }
            }
        }
        if (progressText != null) {
            if (progress < 0) {
                // The alert style shows a locale-formatted percent and the Minelin style shows a
                // bare number. A negative value displays as 0 in both.
                progressText.setText(DeviceUtils.useAlertDialogStyle() ? formatPercent(0) : "0");
            } else {
                progressText.setText(DeviceUtils.useAlertDialogStyle() ? formatPercent(this.progress) : (this.progress + ""));
            }
        }
        if (descriptionView != null) {
            descriptionView.setText(fileName);
        }
    }

    private String formatPercent(int percent) {
        // Divides by 100 because the percent formatter multiplies by 100: 45 becomes 0.45 and
        // prints as 45% in an English locale, with digits and sign placement following the default
        // locale.
        return DecimalFormat.getPercentInstance(Locale.getDefault()).format(percent / 100f);
    }

    /**
     * 关闭弹窗
     *
     * @param context Context
     */
    public static void sendDismiss(Context context) {
        // Every live instance receives this through the filter in registerDismissReceiver, so the
        // action string must match the one used there.
        Intent intent = new Intent("ProgressDialogActivity.Dismiss");
        BroadcastUtils.sendLocalBroadcast(context, LocalBroadcastManager.getInstance(context), intent);
    }

    /**
     * 发送进度通知
     *
     * @param context  Context
     * @param fileName 文件名
     * @param progress 进度
     */
    public static void sendProgress(Context context, String fileName, int progress) {
        // Received by registerProgressReceiver, whose filter uses this same action string. On the
        // receiving side, a missing progress extra reads as 0 and a missing file name as null.
        Intent intent = new Intent("DialogActivity.ProgressChanged");
        intent.putExtra("file_name", fileName);
        intent.putExtra("progress", progress);
        BroadcastUtils.sendLocalBroadcast(context, LocalBroadcastManager.getInstance(context), intent);
    }

    /**
     * 启动弹窗
     *
     * @param context        Context
     * @param messenger      Messenger
     * @param message        正常文案内容
     * @param description    无障碍描述内容
     * @param fileName       文件名
     * @param progress       进度
     * @param isFirstReceive 是否首次接收弹窗
     */
    public static void start(Context context, Messenger messenger, String message, String description, String fileName, int progress, boolean isFirstReceive) {
        Intent intent = new Intent(context, ProgressDialogActivity.class);
        intent.putExtra("messenger", messenger);
        intent.putExtra("message", message);
        intent.putExtra("description", description);
        intent.putExtra("file_name", fileName);
        intent.putExtra("progress", progress);
        intent.putExtra("is_first_receive_dialog", isFirstReceive);
        // setFlags comes before addFlags so the NEW_TASK flag added next for non-activity callers
        // is not overwritten. CLEAR_TASK takes effect together with NEW_TASK and clears the target
        // task before this activity starts.
        if (isFirstReceive) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void registerDismissReceiver() {
        dismissReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Dismiss errors are caught so finish still runs even if the dialog's window is
                // already gone.
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        AppLog.error(TAG, "dismiss error!!!");
                    }
                }
                finish();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(dismissReceiver, new IntentFilter("ProgressDialogActivity.Dismiss"));
    }

    private void unregisterDismissReceiver() {
        // A null receiver means registration never happened, which is the case when onCreate
        // returned early on bad intent data. Unregister errors are ignored so onDestroy always
        // continues.
        if (dismissReceiver == null) {
            return;
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(dismissReceiver);
        } catch (Exception ignored) {
        }
    }

    private void registerProgressReceiver() {
        progressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Each broadcast replaces both fields, so a sender passing a null name clears
                    // the shown file name.
                    fileName = intent.getStringExtra("file_name");
                    progress = intent.getIntExtra("progress", 0);
                    updateViews();
                } catch (Exception e) {
                    AppLog.error(TAG, "get intent data error.", e);
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, new IntentFilter("DialogActivity.ProgressChanged"));
    }

    private void unregisterProgressReceiver() {
        if (progressReceiver == null) {
            return;
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * 按下 Home 键时发送关闭事件并结束 activity
     */
    private void registerHomeKeyReceiver() {
        homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }

                // Only a CLOSE_SYSTEM_DIALOGS broadcast whose reason is homekey ends the dialog;
                // broadcasts with no reason or any other reason are ignored.
                if (action.equals(ProgressDialogActivity.this.closeDialogsAction)) {
                    String reason = intent.getStringExtra(ProgressDialogActivity.this.reasonExtraKey);
                    if (TextUtils.isEmpty(reason)) {
                        return;
                    }

                    if (ProgressDialogActivity.this.homeKeyReason.equals(reason)) {
                        AppLog.info(TAG, "back to home");
                        sendCancelAndFinish();
                    }
                }
            }
        };

        BroadcastUtils.registerReceiver(this, homeKeyReceiver, new IntentFilter(this.closeDialogsAction));
    }

    private void unregisterHomeKeyReceiver() {
        if (homeKeyReceiver != null) {
            try {
                // This can run more than once, for example after a button press and again in
                // onDestroy, because the field is not cleared. The exception Android throws for an
                // already unregistered receiver is swallowed.
                unregisterReceiver(homeKeyReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 发送关闭事件并结束 activity
     */
    private void sendCancelAndFinish() {
        // With no dialog built, nothing is sent and the activity keeps running.
        if (dialog == null) {
            AppLog.warn(TAG, "dialog is null");
            return;
        }
        try {
            Message msg = Message.obtain();
            msg.obj = dialog;
            // Home is reported as BUTTON_POSITIVE, the id the Close button sends, so the receiver
            // handles going home like pressing Close. If the send throws, the home receiver stays
            // registered and the activity is not finished.
            msg.what = DialogInterface.BUTTON_POSITIVE;
            messenger.send(msg);
            unregisterHomeKeyReceiver();
            finish();
        } catch (Exception e) {
            AppLog.error(TAG, "Send event failed.", e);
        }
    }

    /**
     * 辅助功能无障碍：为标题 view 添加 ContentDescription
     */
    private void setDialogContentDescription() {
        // The title is looked up in the window by R.id.alertTitle, so both callers invoke this
        // only right after show().
        final TextView alertTitle = dialog.getWindow().findViewById(R.id.alertTitle);
        if (alertTitle != null) {
            alertTitle.setContentDescription(description);
        }
    }

    private void showMinelinDialog() {
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reports BUTTON_POSITIVE for Close or BUTTON_NEGATIVE for Cancel. It then stops
                // home-key handling so a later Home press is not reported as a second event.
                try {
                    Message msg = Message.obtain();
                    msg.obj = dialog;
                    msg.what = which;
                    messenger.send(msg);
                    unregisterHomeKeyReceiver();
                } catch (Exception e) {
                    AppLog.error(TAG, "Send click event failed.", e);
                }
            }
        };

        //防止出现进度值异常情况，导致页面表现奇怪
        int currentProgress = progress;
        // Example: 120 is drawn as 100 and -5 as 0, while the progress field keeps the raw value.
        if (currentProgress < 0) {
            currentProgress = 0;
        } else if (currentProgress > 100) {
            currentProgress = 100;
        }

        // Share type 2 shows the enable-during-share title; every other share type shows the
        // transmitting title.
        int titleId = ShareLinkManager.getInstance().getShareType() == 2 ? R.string.enable_during_share : R.string.transmitting;
        MinelinDialogBuilder minelinDialogBuilder = new MinelinDialogBuilder(ProgressDialogActivity.this, MinelinDialogBuilder.V_DIALOG_ALERT_MARK)
                .setTitle(titleId)
                .setMinelinMessageFirst(label)
                .setMinelinDescriptionMessage("")
                .setMinelinProgressLayout()
                .setPositiveButton(R.string.close, clickListener)
                .setNegativeButton(R.string.cancel, clickListener);


        dialog = minelinDialogBuilder.create();
        // The builder hands back its own description, bar and percent views, so bindViews is not
        // used on this path. The cast relies on the builder's progress layout returning a
        // VProgressBar.
        descriptionView = minelinDialogBuilder.getDescriptionMessageTextView();
        progressBar = (VProgressBar)minelinDialogBuilder.getMinelinProgressBar();
        progressText = minelinDialogBuilder.getProgressTextView();


        //更新进度到View
        progressBar.setProgress(currentProgress);
        progressText.setText(currentProgress + "");

        // 不可取消，必须点击按钮
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                AppLog.debug(TAG, "mProgressDialog: onDismiss invoked.");
                finish();
            }
        });
        dialog.create();
        // The first receive dialog on devices with the custom style shows at once; otherwise it is
        // posted to the inherited handler and shown 100 ms later. The night-mode call and the
        // title description run only after show, since both look inside the shown window.
        if (firstReceive && DeviceUtils.supportsCustomDialogStyle()) {
            dialog.show();
            ReflectUtils.setNightMode(dialog.getWindow().getDecorView(), 0);
            setDialogContentDescription();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                    ReflectUtils.setNightMode(dialog.getWindow().getDecorView(), 0);
                    setDialogContentDescription();
                }
            }, 100L);
        }

        // Runs immediately even when show is delayed. The builder's views already exist after
        // create(), so the file name and percent text are filled in before the dialog appears.
        updateViews();
    }

    private void showAlertProgressDialog() {
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Message msg = Message.obtain();
                    msg.obj = dialog;
                    msg.what = which;
                    messenger.send(msg);
                    unregisterHomeKeyReceiver();
                } catch (Exception e) {
                    AppLog.error(TAG, "Send click event failed.", e);
                }
            }
        };
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        int max = 100;
        //防止出现进度值异常情况，导致页面表现奇怪
        int currentProgress = progress;
        if (currentProgress < 0) {
            currentProgress = 0;
        } else if (currentProgress > max) {
            currentProgress = max;
        }

        TextView messageView = view.findViewById(R.id.progress_message);
        messageView.setText(label);
        messageView.setContentDescription(description);

        ((TextView) view.findViewById(R.id.dialog_description)).setText(fileName);

        ((TextView) view.findViewById(R.id.progress_text)).setText(String.valueOf(currentProgress));
        ProgressBar bar = view.findViewById(R.id.progressBar);
        bar.setMax(max);
        bar.setIndeterminate(false);
        bar.setProgress(currentProgress);
        // NoSuchMethodError is caught so that, if the method is missing on this platform build,
        // only the night-mode call is skipped.
        try {
            ReflectUtils.setNightMode(bar, 0);
        } catch (NoSuchMethodError e) {
        }
        int titleId = ShareLinkManager.getInstance().getShareType() == 2 ? R.string.enable_during_share : R.string.transmitting;
        dialog = new AlertDialog.Builder(this, R.style.bt_share_alert_dialog_theme)
                .setTitle(titleId)
                .setView(view)
                .setPositiveButton(R.string.close, clickListener)
                .setNegativeButton(R.string.cancel, clickListener)
                .create();


        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                AppLog.debug(TAG, "mProgressDialog: onDismiss invoked.");
                finish();
            }
        });
        // Forces creation of the view hierarchy so that styleAlertButtons finds the buttons and
        // bindViews finds the custom views.
        dialog.create();
        //button重新配色
        if (DeviceUtils.supportsCustomDialogStyle()) {
            DialogUtils.styleAlertButtons(ProgressDialogActivity.this, (AlertDialog) dialog);
        }

        //显示弹窗
        if (firstReceive && DeviceUtils.supportsCustomDialogStyle()) {
            dialog.show();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            }, 100L);
        }


        // updateViews then overwrites the clamped initial values with the raw progress and the
        // locale-formatted percent.
        bindViews(dialog);
        updateViews();
    }


    @Override
    protected void setupViews() {
        // Picks the dialog style for the device. Each path assigns dialog and shows it, and
        // onUiModeChanged calls this again to rebuild.
        if (DeviceUtils.useAlertDialogStyle()){
            showAlertProgressDialog();
        } else{
            showMinelinDialog();
        }
    }

    @Override
    protected void onUiModeChanged() {
        // The listener is cleared so dismissing the old dialog does not finish the activity. The
        // progress and fileName fields survive, so the new dialog continues from the last received
        // values.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        setupViews();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                messenger = intent.getParcelableExtra("messenger");
                label = intent.getStringExtra("message");
                description = intent.getStringExtra("description");
                fileName = intent.getStringExtra("file_name");
                progress = intent.getIntExtra("progress", 0);
                firstReceive = intent.getBooleanExtra("is_first_receive_dialog", false);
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

        // After a recreation the larger progress wins, so the bar never moves back to the stale
        // launch value; for example, intent 20 and saved 65 gives 65. A saved file name is used
        // only when the intent had none.
        if (savedInstanceState != null) {
            try {
                int lastProgress = savedInstanceState.getInt("progress", 0);
                if (progress < lastProgress) {
                    progress = lastProgress;
                }
                if (TextUtils.isEmpty(fileName)) {
                    fileName = savedInstanceState.getString("file_name");
                }
            } catch (Exception e) {
                AppLog.error(TAG, "get intent data error.", e);
                finish();
                super.onCreate(savedInstanceState);
                return;
            }
        }

        AccessibilityUtils.refreshScreenReaderState(this);
        // The stall window starts at creation, so the first announcement waits at least 7 seconds
        // even if progress is already above 0.
        progressStalled = true;
        lastUpdateTime = System.currentTimeMillis();
        // Registration happens only on this success path. The early returns above leave the
        // receivers null, which the unregister helpers check for.
        registerProgressReceiver();
        registerDismissReceiver();
        registerHomeKeyReceiver();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // All three receivers are released before the dialog is dismissed, so no broadcast reaches
        // a destroyed activity. Dismissing without the listener avoids a second finish call.
        unregisterProgressReceiver();
        unregisterDismissReceiver();
        unregisterHomeKeyReceiver();
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so a recreated activity can, in onCreate, keep the larger progress and recover a
        // file name the intent lacks.
        outState.putInt("progress", progress);
        outState.putString("file_name", fileName);
        super.onSaveInstanceState(outState);
    }

}
