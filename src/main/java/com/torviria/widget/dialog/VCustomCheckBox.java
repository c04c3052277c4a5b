/*
 * A CustomCheckBox whose inner view is a VDialogCustomCheckBox. The one-argument form uses
 * selection type 6, and the two-argument form passes the caller's type through.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.view.View;

public class VCustomCheckBox extends CustomCheckBox{

    public VCustomCheckBox(Context context) {
        super(context);
    }

    public VCustomCheckBox(Context context, int selectionType) {
        super(context, selectionType);
    }

    @Override
    protected View initCheckBox(Context context) {
        return new VDialogCustomCheckBox(context, 6);
    }

    @Override
    protected View initCheckBox(Context context, int selectionType) {
        return new VDialogCustomCheckBox(context, selectionType);
    }
}
