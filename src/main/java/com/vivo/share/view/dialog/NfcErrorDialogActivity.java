/*
 * Shows a single-button notice that NFC is off and finishes the activity once that notice is
 * dismissed. setupViews builds the dialog, onUiModeChanged replaces it, and onDestroy removes it
 * without running the finishing listener. launch starts it from any context.
 */
package com.vivo.share.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;

import com.torviria.widget.dialog.MinelinDialogBuilder;
import com.vivo.share.R;
import com.vivo.share.utils.DeviceUtils;

/**
 * NFC错误提示对话框。
 */
public class NfcErrorDialogActivity extends BaseDialogActivity {
    @Override
    protected void setupViews() {
        // Dismisses the dialog it is called for, which runs the dismiss listener set below and so
        // finishes the activity.
        DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        };
        Resources resources = this.getResources();
        String title = resources.getString(R.string.nfc_send_request_title);
        String message = resources.getString(R.string.nfc_is_not_turn_on);
        String confirm = resources.getString(R.string.nfc_i_get_it);

        // ROMs at most 13 get a themed AlertDialog, newer ones a Minelin dialog. Both have the same
        // title, text and single button.
        if (DeviceUtils.isRomVersionAtMost13()) {
            dialog = new AlertDialog.Builder(this, R.style.NfcDialogTheme)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(confirm, dismissListener)
                    .create();
        } else {
            dialog = new MinelinDialogBuilder(this, MinelinDialogBuilder.V_DIALOG_ALERT_MARK)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(confirm, dismissListener)
                    .create();
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        // Repeats the builder's setting on the created dialog; neither back nor an outside touch
        // closes it, so only the button does.
        dialog.setCancelable(false);
        dialog.show();;
    }

    /**
     * Drops the old dialog without finishing and builds a new one, keeping the activity open
     * across the mode change.
     */
    @Override
    protected void onUiModeChanged() {
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null); // 避免dismiss时导致Activity关闭
            dialog.dismiss();
        }
        setupViews();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null); // 避免dismiss时导致Activity关闭
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * NEW_TASK is added only for non-activity contexts, where starting an activity requires it.
     */
    public static void launch(Context context) {
        Intent launchIntent = new Intent(context, NfcErrorDialogActivity.class);
        if (!(context instanceof Activity)) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(launchIntent);
    }
}
