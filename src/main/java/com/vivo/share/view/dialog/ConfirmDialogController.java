package com.vivo.share.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.torviria.widget.dialog.MinelinDialogBuilder;
import com.vivo.share.App;
import com.vivo.share.utils.DeviceUtils;

/**
 * Keeps at most one confirm dialog on screen; each setPositiveListener call replaces the previous
 * one and shows the new one at once.
 */
public class ConfirmDialogController implements DialogCallback {

    private Dialog dialog;

    @Override
    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        // The old dialog is dismissed before the field is overwritten, so the replaced dialog does
        // not stay open.
        if (dialog != null) {
            dialog.dismiss();
        }

        if (DeviceUtils.isRomVersionAtMost13()) {
            // Built on the application context, not an activity, so the window type must be set
            // before show().
            dialog = new AlertDialog.Builder(App.getInstance(), 2131821452)
                    .setTitle(2131755476)
                    .setMessage(App.getInstance().getResources().getString(2131755475, App.getInstance().getResources().getString(2131755277)))
                    .setPositiveButton(2131755474, positiveListener)
                    .setNegativeButton(2131755296, positiveListener)
                    .create();

            // The identity check stops a late dismiss callback from an older dialog from clearing
            // the field after it holds a newer one.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dialog == ConfirmDialogController.this.dialog) {
                        ConfirmDialogController.this.dialog.setOnDismissListener(null);
                        ConfirmDialogController.this.dialog = null;
                    }
                }
            });
        } else {
            dialog = new MinelinDialogBuilder(App.getInstance(), -2)
                    .setTitle(2131755476)
                    .setMessage(App.getInstance().getResources().getString(2131755475, App.getInstance().getResources().getString(2131755277)))
                    .setPositiveButton(2131755474, positiveListener)
                    .setNegativeButton(2131755296, positiveListener)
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

        // Must run before show(); the application context has no activity window for the dialog to
        // attach to.
        DialogUtils.setOverlayWindowType(dialog);
        dialog.show();
    }

    /**
     * Dismissing fires the listener above, which clears the field.
     */
    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
