/*
 * Shows a cancelable two-button confirmation dialog in its own activity and reports the chosen
 * button back to the caller through a Messenger. start packs the Messenger, message text and
 * positive label into the Intent, and onCreate copies them into fields. createDialog then builds
 * the dialog from those fields. Any dismissal finishes the activity, while recreateDialog replaces
 * the dialog without triggering that.
 */
package com.vivo.share.view.dialog;

import webshare.WebShareDialogBuilder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import log.Logger;

/**
 * 一个AlertDialog Activity, 显示一个是否断开连接的对话框。
 * <p>
 * 基于Messenger创建,创建{@link #createDialog()}
 */
public class DiscWebShareDialogActivity extends BaseDialogActivity {

    private androidx.appcompat.app.AlertDialog dialog;
    private Messenger replyMessenger;
    private String message;
    private String positiveText;

    /**
     * 启动Activity，显示对话框
     *
     * @param context          上下文
     * @param replyMessenger   回调
     * @param message          显示消息
     * @param positiveText     positiveText
     */
    public static void start(Context context, Messenger replyMessenger, String message,
                             String positiveText) {
        Intent intent = new Intent(context, DiscWebShareDialogActivity.class);
        intent.putExtra("messenger", replyMessenger);
        intent.putExtra("message", message);
        intent.putExtra("positive_text", positiveText);
        // A non-Activity context has no task to launch into, so the new-task flag is required
        // there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 创建dialog的地方
     * <p>
     * 创建后调用 {@link #showDialog(Dialog)}
     */
    @Override
    protected void createDialog() {
        final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The reply carries the button id in what (BUTTON_POSITIVE is -1, BUTTON_NEGATIVE
                // is -2) and the dialog in obj. A failed send, or a null replyMessenger when the
                // extra was absent, is only logged.
                try {
                    Message message = Message.obtain();
                    message.obj = dialog;
                    message.what = which;
                    replyMessenger.send(message);
                } catch (Exception e1) {
                    Logger.error("DisWebShareDialogActivity", "Send click event failed.", e1);
                }
            }
        };
        WebShareDialogBuilder builder = new WebShareDialogBuilder(this);
        builder.setMessage(this.message).
                setCancelable(true).
                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        finish();
                    }
                }).
                setPositiveButton(positiveText, clickListener).
                setNegativeButton(2131689779, clickListener);
        dialog = builder.create();
        showDialog(dialog);
        dialog.show();
    }

    @Override
    protected void recreateDialog() {
        if (dialog != null) {
            // Detaching the listener first keeps this dismiss from calling finish(), so the
            // activity survives to show the rebuilt dialog.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        createDialog();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            Logger.warning("DisWebShareDialogActivity", "Intent is null.");
            finish();
            // super.onCreate must run even when finishing, or the platform rejects the activity.
            super.onCreate(savedInstanceState);
            return;
        }
        // These fields are filled before super.onCreate, so they are ready before the base class's
        // onCreate runs.
        replyMessenger = intent.getParcelableExtra("messenger");
        message = intent.getStringExtra("message");
        positiveText = intent.getStringExtra("positive_text");
        super.onCreate(savedInstanceState);
    }
}
