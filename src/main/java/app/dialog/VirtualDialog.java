package app.dialog;

import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog built by VirtualDialogUtils, with the views a progress dialog updates in place
 * (null in a plain message dialog).
 */
public class VirtualDialog {
    private final Dialog dialog;
    final TextView textView;
    final TextView labelView;
    final ProgressBar progressBar;
    final TextView progressTextView;

    public VirtualDialog(Dialog dialog, TextView textView, TextView labelView, ProgressBar progressBar, TextView progressTextView) {
        this.dialog = dialog;
        this.textView = textView;
        this.labelView = labelView;
        this.progressBar = progressBar;
        this.progressTextView = progressTextView;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public TextView getTextView() {
        return textView;
    }

    public TextView getLabelView() {
        return labelView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getProgressTextView() {
        return progressTextView;
    }
}
