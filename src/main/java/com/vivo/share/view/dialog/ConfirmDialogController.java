/*
 * Shows one confirmation dialog whose text comes from string resources, with the feature name
 * filled into the message, and whose disconnect and cancel buttons both report to the listener
 * passed to setPositiveListener. Each call dismisses any dialog still held and builds a new one.
 * It uses the platform AlertDialog when DeviceUtils.isRomVersionAtMost13() is true and the widget
 * library builder otherwise. The single dialog field is cleared by its own dismiss listener, and
 * onDestroy dismisses whatever is still held.
 */
package com.vivo.share.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.torviria.widget.dialog.MinelinDialogBuilder;
import com.vivo.share.R;
import com.vivo.share.App;
import com.vivo.share.utils.DeviceUtils;

public class ConfirmDialogController implements DialogCallback {

    /**
     * The dialog currently shown, or null once it has been dismissed; only one is kept at a time.
     */
    private Dialog dialog;

    @Override
    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        // Dismissing first means a repeated call replaces the visible dialog instead of stacking a
        // second one on screen.
        if (dialog != null) {
            dialog.dismiss();
        }

        if (DeviceUtils.isRomVersionAtMost13()) {
            dialog = new AlertDialog.Builder(App.getInstance(), R.style.Dialog_theme)
                    .setTitle(R.string.share_p2p_in_use_title)
                    .setMessage(App.getInstance().getResources().getString(R.string.share_p2p_in_use_message, App.getInstance().getResources().getString(R.string.share_feature_name)))
                    .setPositiveButton(R.string.share_p2p_in_use_disconnect, positiveListener)
                    .setNegativeButton(R.string.label_cancel, positiveListener)
                    .create();

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The parameter shadows the field, so this compares the dismissed dialog with
                    // the one held now. A late callback from a replaced dialog therefore leaves
                    // the newer reference intact.
                    if (dialog == ConfirmDialogController.this.dialog) {
                        ConfirmDialogController.this.dialog.setOnDismissListener(null);
                        ConfirmDialogController.this.dialog = null;
                    }
                }
            });
        } else {
            dialog = new MinelinDialogBuilder(App.getInstance(), MinelinDialogBuilder.V_DIALOG_ALERT_MARK)
                    .setTitle(R.string.share_p2p_in_use_title)
                    .setMessage(App.getInstance().getResources().getString(R.string.share_p2p_in_use_message, App.getInstance().getResources().getString(R.string.share_feature_name)))
                    .setPositiveButton(R.string.share_p2p_in_use_disconnect, positiveListener)
                    .setNegativeButton(R.string.label_cancel, positiveListener)
                    .create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dialog == ConfirmDialogController.this.dialog) {
                        ConfirmDialogController.this.dialog.setOnDismissListener(null);
                        ConfirmDialogController.this.dialog = null;
                    }
                }
            });
        }

        // Runs after either branch and before show(), so dialogs from both builders go through the
        // same window setup.
        DialogUtils.setOverlayWindowType(dialog);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
