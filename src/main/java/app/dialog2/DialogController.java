/*
 * Tracks one progress dialog and one message sheet, building each through DialogFactory or
 * SheetFactory from plain numbers and strings. It keeps the returned VirtualDialog so it can be
 * refreshed or dismissed later. updateDialog acts only after showDialog has stored a dialog, and
 * the dismiss methods null the field so a repeat call does nothing.
 */
package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;

import app.dialog.VirtualDialog;
import app.geometry.Dimensions;
import app.model2.TransferParams;

public class DialogController {
    /**
     * Used only by updateDialog; the show methods take their own context argument.
     */
    private Context context;
    private MessageFormatter formatter;
    private VirtualDialog sheetDialog;
    private VirtualDialog dialog;

    public DialogController(Context context, MessageFormatter formatter) {
        this.context = context;
        this.formatter = formatter;
    }

    /**
     * Clears the dismiss listener before dismissing so that closing from code doesn't run it;
     * nulling the field makes later updateDialog calls return early.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.getDialog().setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Same steps as dismissDialog, applied to the sheet field.
     */
    public void dismissSheet() {
        if (sheetDialog != null) {
            sheetDialog.getDialog().setOnDismissListener(null);
            sheetDialog.dismiss();
            sheetDialog = null;
        }
    }

    /**
     * Maps position, count, total and text1 onto TransferParams sequence, count, total and label.
     * The new dialog replaces any reference already held, and the earlier dialog is not dismissed
     * here.
     */
    public void showDialog(
            Context context,
            String title,
            int position,
            int count,
            int total,
            String text1,
            String positiveText,
            String negativeText,
            final DialogInterface.OnClickListener listener
    ) {
        TransferParams params = new TransferParams();
        params.setSequence(position);
        params.setCount(count);
        params.setTotal(total);
        params.setLabel(text1);

        dialog = DialogFactory.createDialog(
                context,
                title,
                positiveText,
                negativeText,
                params,
                formatter,
                listener
        );
    }

    public void showSheet(
            Context context,
            String title,
            int width,
            int height,
            int depth,
            String positiveText,
            String negativeText,
            final DialogInterface.OnClickListener listener
    ) {

        Dimensions dims = new Dimensions();
        dims.setWidth(width);
        dims.setHeight(height);
        dims.setDepth(depth);

        sheetDialog = SheetFactory.createSheet(
                context,
                title,
                positiveText,
                negativeText,
                dims,
                formatter,
                listener
        );

    }

    /**
     * Unlike showSheet, this adds no negative button; both methods store into the same sheetDialog
     * field.
     */
    public void showCancelableSheet(
            Context context,
            String title,
            int width,
            int height,
            int depth,
            String positiveText,
            final DialogInterface.OnClickListener listener) {

        Dimensions dims = new Dimensions();
        dims.setWidth(width);
        dims.setHeight(height);
        dims.setDepth(depth);

        sheetDialog = SheetFactory.createCancelableSheet(context, title, positiveText, dims, formatter, listener);
    }

    /**
     * The argument order differs from showDialog: count comes last here. Does nothing unless
     * showDialog has run with no dismissDialog since.
     */
    public void updateDialog(int position, int total, String text, int count) {
        if (dialog == null) return;
        TransferParams params = new TransferParams();
        params.setSequence(position);
        params.setCount(count);
        params.setTotal(total);
        params.setLabel(text);

        DialogFactory.refreshDialog(context, params, formatter, dialog);
    }
}
