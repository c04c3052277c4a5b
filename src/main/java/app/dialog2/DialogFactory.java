/*
 * Builds and shows a progress-style VirtualDialog from TransferParams, and refreshes its content
 * in place. Both paths derive the same ProgressContent: the formatter turns sequence and total
 * into the message text, and label is passed as it is. A refreshed dialog therefore shows content
 * built the same way as when it was created.
 */
package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;

import com.vivo.easyshare.web.originui.dialog.VirtualDialogUtils;
import app.dialog.VirtualDialog;
import app.model2.TransferParams;

public class DialogFactory {
    public static VirtualDialog createDialog(
            Context context,
            String title,
            String positiveButtonText,
            String negativeButtonText,
            TransferParams params,
            MessageFormatter formatter,
            final DialogInterface.OnClickListener listener
    ) {
        // count is passed twice, as the int and as its decimal text, e.g. 42 and "42".
        VirtualDialogUtils.Builder builder = VirtualDialogUtils.progressBuilder(
                title,
                new VirtualDialogUtils.ProgressContent(
                        formatter.formatText(context, params.sequence, params.total),
                        params.label,
                        params.count,
                        IntStrings.toText(params.count)
                )
        );
        // Each wrapper reports a fixed button constant rather than the incoming which value, and a
        // null listener turns the click into a no-op.
        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        }).setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });

        VirtualDialog dialog = VirtualDialogUtils.create(context, builder);
        dialog.show();

        return dialog;
    }

    /**
     * A null dialog is ignored rather than raising an error.
     */
    public static void refreshDialog(Context context, TransferParams params, MessageFormatter formatter, VirtualDialog dialog) {
        if (dialog == null) return;

        VirtualDialogUtils.updateProgress(
                dialog,
                new VirtualDialogUtils.ProgressContent(
                        formatter.formatText(context, params.sequence, params.total),
                        params.label,
                        params.count,
                        IntStrings.toText(params.count)
                )
        );
    }
}
