/*
 * Builds and immediately shows message-style VirtualDialogs. The body is formatter.formatTitle
 * applied to the width, height and depth of a Dimensions, under the given title. createSheet
 * offers a negative and a positive button; createCancelableSheet offers only a positive button and
 * marks the builder cancelable. In both, clicks reach the caller's listener with a fixed
 * BUTTON_POSITIVE or BUTTON_NEGATIVE code.
 */
package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;

import com.vivo.easyshare.web.originui.dialog.VirtualDialogUtils;
import app.dialog.VirtualDialog;
import app.geometry.Dimensions;

public class SheetFactory {
    public static VirtualDialog createSheet(
            Context context,
            String title,
            String positiveButtonText,
            String negativeButtonText,
            Dimensions dims,
            MessageFormatter formatter,
            final DialogInterface.OnClickListener listener
    ) {
        context.getResources();

        VirtualDialogUtils.Builder builder = VirtualDialogUtils.messageBuilder(
                title,
                formatter.formatTitle(context, dims.width, dims.height, dims.depth)
        );
        // Forwards BUTTON_NEGATIVE whatever which value arrives; a null listener makes the click a
        // no-op for the caller.
        builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });

        // The dialog is already showing when it is returned; the caller keeps the reference to
        // dismiss it.
        VirtualDialog dialog = VirtualDialogUtils.create(context, builder);
        dialog.show();
        return dialog;
    }

    public static VirtualDialog createCancelableSheet(
            Context context,
            String title,
            String positiveButtonText,
            Dimensions dims,
            MessageFormatter formatter,
            final DialogInterface.OnClickListener listener
    ) {
        context.getResources();

        VirtualDialogUtils.Builder builder = VirtualDialogUtils.messageBuilder(
                title,
                formatter.formatTitle(context, dims.width, dims.height, dims.depth)
        );
        // The sheet is cancelable, and the positive button is its only button.
        builder.setCancelable(true);
        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });

        VirtualDialog dialog = VirtualDialogUtils.create(context, builder);
        dialog.show();
        return dialog;
    }
}
