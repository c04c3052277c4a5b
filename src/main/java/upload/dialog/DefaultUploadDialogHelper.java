/*
 * Shows upload dialogs through a DialogController, choosing the form from the config's iconRes: 1
 * draws a progress dialog and 2 a result sheet. Titles and text come from the given
 * StringFormatter, adapted to the controller's MessageFormatter. Each new show first dismisses
 * both the dialog and the sheet, so at most one is visible, and update only refreshes the progress
 * dialog.
 */
package upload.dialog;

import android.content.Context;

import app.dialog2.DialogController;
import app.dialog2.MessageFormatter;
import ui.dialog.DialogConfig;
import ui.dialog.StringFormatter;

public class DefaultUploadDialogHelper extends UploadDialogHelper {
    private DialogController dialogView;
    private Context context;

    /**
     * Create dialog helper
     */
    public DefaultUploadDialogHelper(Context context, StringFormatter formatter) {
        super(context, formatter);
        this.context = context;
        // formatTitle maps to formatCounted with the success and failure counts, and formatText
        // maps to formatRange with the count.
        dialogView = new DialogController(context, new MessageFormatter() {
            @Override
            public String formatTitle(Context context, int success, int failed, int type) {
                return formatter.formatCounted(context, success, failed, type);
            }

            @Override
            public String formatText(Context context, int count, int type) {
                return formatter.formatRange(context, count, type);
            }
        });

    }

    @Override
    public void dismiss() {
        dialogView.dismissDialog();
        dialogView.dismissSheet();
    }

    @Override
    protected void showDialog(DialogConfig dialogInfo) {
        // Clears whatever was showing, dialog and sheet alike, before drawing the new one.
        dismiss();
        // Progress values come from the config's extras; any iconRes other than 1 or 2 leaves
        // nothing on screen after the dismiss.
        if (dialogInfo.iconRes == 1) {
            dialogView.showDialog(context, dialogInfo.title, dialogInfo.getInt("progress_receive_count"), dialogInfo.getInt("progress_percent"), dialogInfo.getInt("dialog_content_type"), dialogInfo.getString("progress_name"), dialogInfo.message, dialogInfo.buttonText, dialogInfo.positiveListener);
        } else if (dialogInfo.iconRes == 2) {
            // "single_button" selects a cancelable sheet without button text; otherwise the sheet
            // carries buttonText.
            if (dialogInfo.getBoolean("single_button")) {
                dialogView.showCancelableSheet(context, dialogInfo.title, dialogInfo.getInt("success_count"), dialogInfo.getInt("fail_count"), dialogInfo.getInt("dialog_content_type"), dialogInfo.message, dialogInfo.positiveListener);
            } else {
                dialogView.showSheet(context, dialogInfo.title, dialogInfo.getInt("success_count"), dialogInfo.getInt("fail_count"), dialogInfo.getInt("dialog_content_type"), dialogInfo.message, dialogInfo.buttonText, dialogInfo.positiveListener);
            }
        }
    }

    @Override
    protected void showCurrent() {
        // Redraws the stored config from the base class, or does nothing when none is stored.
        if (this.dialogInfo != null) {
            this.showDialog(this.dialogInfo);
        }

    }

    @Override
    protected void update(DialogConfig dialogInfo) {
        // Only a progress dialog is refreshed in place; for any other iconRes update does nothing.
        if (dialogInfo.iconRes == 1) {
            dialogView.updateDialog(dialogInfo.getInt("progress_receive_count"), dialogInfo.getInt("dialog_content_type"), dialogInfo.getString("progress_name"), dialogInfo.getInt("progress_percent"));
        }
    }
}
