/*
 * Returns a new DefaultUploadDialogHelper on each call, so callers depend only on the abstract
 * helper type.
 */
package upload.dialog;

import android.content.Context;

import ui.dialog.StringFormatter;

public class UploadDialogHelperFactory {

    public static UploadDialogHelper create(Context context, StringFormatter formatter) {
        return new DefaultUploadDialogHelper(context, formatter);
    }
}
