/*
 * Common interface that CompatDialog uses for either dialog implementation. Content and button
 * setters return the wrapper so calls can be chained. create() builds the dialog, and getButton
 * and getDialog expose the result.
 */
package com.vivo.upgradelibrary.vivostyledialog.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * @Description Dialog 包装接口
 */

public interface DialogWrapper {

    DialogWrapper setPositiveButton(String text, DialogInterface.OnClickListener listener);

    DialogWrapper setPositiveButton(int id, DialogInterface.OnClickListener listener);

    DialogWrapper setNegativeButton(String text, DialogInterface.OnClickListener listener);

    DialogWrapper setNegativeButton(int id, DialogInterface.OnClickListener listener);

    DialogWrapper setNeutralButton(String text, DialogInterface.OnClickListener listener);

    DialogWrapper setNeutralButton(int id, DialogInterface.OnClickListener listener);

    DialogWrapper setTitle(String title);

    DialogWrapper setTitle(int id);

    DialogWrapper setMessage(String message);

    DialogWrapper setView(View view);

    void setOnKeyListener(DialogInterface.OnKeyListener listener);

    void setOnDismissListener(DialogInterface.OnDismissListener listener);

    void setCanceledOnTouchOutside(boolean canceledOnTouchOutside);

    void setCancelable(boolean cancelable);

    /**
     * In AlertDialogWrapper, getButton, show and the listener and cancel setters work only after
     * this call.
     */
    DialogWrapper create();

    Button getButton(int whichButton);

    void dismiss();

    /**
     * AlertDialogWrapper swallows exceptions here.
     */
    void show();

    boolean isShowing();

    Dialog getDialog();
}
