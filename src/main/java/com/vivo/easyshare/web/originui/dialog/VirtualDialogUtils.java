package com.vivo.easyshare.web.originui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import com.torviria.widget.dialog.MinelinDialogBuilder;

import app.dialog.VirtualDialog;

/**
 * The web-share dialogs (upload progress and results, proxy notices, disconnect), built with the
 * library's MinelinDialogBuilder. A progress dialog shows a text, a label and a progress bar
 * with its count, and updateProgress refreshes them in place.
 */
public final class VirtualDialogUtils {
    public enum ButtonType {
        Positive, Negative, Neutral
    }

    public static final class Button {
        final String text;
        final DialogInterface.OnClickListener listener;

        Button(String text, DialogInterface.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    public static final class ProgressContent {
        final String text;
        final String label;
        final int count;
        final String countText;

        public ProgressContent(String text, String label, int count, String countText) {
            this.text = text;
            this.label = label;
            this.count = count;
            this.countText = countText;
        }
    }

    public static final class Builder {
        private final String title;
        private String message;
        private ProgressContent progress;
        private Button positive;
        private Button negative;
        private Button neutral;
        private boolean cancelable;

        private Builder(String title) {
            this.title = title;
        }

        public Builder setPositiveButton(Button button) {
            positive = button;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(createButton(text, listener));
        }

        public Builder setNegativeButton(Button button) {
            negative = button;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(createButton(text, listener));
        }

        public Builder setNeutralButton(Button button) {
            neutral = button;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }

    private VirtualDialogUtils() {
    }

    public static Builder createBuilder(String title) {
        return new Builder(title);
    }

    public static Builder messageBuilder(String title, String message) {
        Builder builder = new Builder(title);
        builder.message = message;
        return builder;
    }

    public static Builder progressBuilder(String title, ProgressContent content) {
        Builder builder = new Builder(title);
        builder.progress = content;
        return builder;
    }

    public static Button createButton(String text, DialogInterface.OnClickListener listener) {
        return new Button(text, listener);
    }

    /** Builds the dialog; it is not shown yet. */
    public static VirtualDialog create(Context context, Builder builder) {
        MinelinDialogBuilder dialogBuilder = new MinelinDialogBuilder(context, MinelinDialogBuilder.V_DIALOG_ALERT_MARK);
        dialogBuilder.setTitle(builder.title).setCancelable(builder.cancelable);
        if (builder.message != null) {
            dialogBuilder.setMessage(builder.message);
        }
        if (builder.progress != null) {
            dialogBuilder.setMinelinMessageFirst(builder.progress.text)
                    .setMinelinDescriptionMessage(builder.progress.label)
                    .setMinelinProgressLayout();
        }
        if (builder.positive != null) {
            dialogBuilder.setPositiveButton(builder.positive.text, builder.positive.listener);
        }
        if (builder.negative != null) {
            dialogBuilder.setNegativeButton(builder.negative.text, builder.negative.listener);
        }
        if (builder.neutral != null) {
            dialogBuilder.setNeutralButton(builder.neutral.text, builder.neutral.listener);
        }
        VirtualDialog dialog = builder.progress == null
                ? new VirtualDialog(dialogBuilder.create(), null, null, null, null)
                : new VirtualDialog(dialogBuilder.create(), dialogBuilder.getFirstMessageTextView(), dialogBuilder.getDescriptionMessageTextView(),
                (ProgressBar) dialogBuilder.getMinelinProgressBar(), dialogBuilder.getProgressTextView());
        if (builder.progress != null) {
            updateProgress(dialog, builder.progress);
        }
        return dialog;
    }

    /** Shows a notice with one button; listener hears when it closes. */
    public static VirtualDialog showDialog(Context context, String title, String message, ButtonType type, String buttonText,
                                           boolean cancelable, DialogInterface.OnDismissListener listener) {
        Button button = createButton(buttonText, null);
        Builder builder = messageBuilder(title, message).setCancelable(cancelable);
        if (type == ButtonType.Positive) {
            builder.setPositiveButton(button);
        } else if (type == ButtonType.Negative) {
            builder.setNegativeButton(button);
        } else {
            builder.setNeutralButton(button);
        }
        VirtualDialog dialog = create(context, builder);
        dialog.getDialog().setOnDismissListener(listener);
        dialog.show();
        return dialog;
    }

    /** Shows new progress content in a dialog made by progressBuilder. */
    public static void updateProgress(VirtualDialog dialog, ProgressContent content) {
        if (dialog.getProgressBar() == null) {
            return;
        }
        dialog.getTextView().setText(content.text);
        dialog.getLabelView().setText(content.label);
        dialog.getProgressBar().setProgress(content.count);
        dialog.getProgressTextView().setText(content.countText);
    }
}
