/*
 * Wraps a checkbox View that initCheckBox creates during construction; subclasses replace that
 * widget by overriding initCheckBox. The styling methods here do nothing until overridden. The
 * static factory builds the dialog package's VCustomCheckBox rather than this class.
 */
package com.torviria.widget.privacycompliance;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

/**
 * CustomCheckBox类
 */
public class CustomCheckBox {
    public static com.torviria.widget.dialog.CustomCheckBox createCheckBox(Context context) {
        return new com.torviria.widget.dialog.VCustomCheckBox(context);
    }

    public Context mContext;
    public View mView;

    public CustomCheckBox(Context context) {
        this.mContext = context;
        this.mView = initCheckBox(context);
    }

    public void setFollowSystemColor(boolean enable) {
    }

    public void changeCheckBoxType(int checkBoxType) {
    }

    public void changeCheckBoxColor(Context context, int color, int darkColor) {
    }

    public View getView() {
        return this.mView;
    }

    /**
     * Runs inside the constructor, before any subclass field initializers.
     */
    protected View initCheckBox(Context context) {
        return new CheckBox(context);
    }
}
