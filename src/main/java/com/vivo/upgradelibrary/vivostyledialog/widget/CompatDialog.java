/*
 * Front end for upgrade dialogs. At construction it picks CompatDialog2 or AlertDialogWrapper from
 * the DeviceInfoUtils checks and passes every call on to that wrapper. Button overloads that take
 * a listener pass it straight through. Overloads with only text or an id install
 * ButtonClickListener, which records the button type, dismisses the dialog and calls the listener
 * stored by set*ButtonClick. Add content and buttons, call buildDialog(), then set listeners and
 * cancel behaviour, then call show().
 */
package com.vivo.upgradelibrary.vivostyledialog.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;

/**
 * @Description DIalog
 */

public class CompatDialog {
    /**
     * Used only to check whether the host Activity is finishing before the dialog is shown.
     */
    private Context mContext;
    /**
     * These codes match ButtonClickListener's switch; getClickBtnType returns one of them or -1.
     */
    private static final int OK_BTN = 1;
    private static final int CANCEL_BTN = 2;
    private static final int MIDDLE_BTN = 3;
    DialogInterface.OnClickListener mPositiveClickListener;
    DialogInterface.OnClickListener mNegativeClickListener;
    DialogInterface.OnClickListener mMiddleClickListener;
    DialogWrapper mDialogWrapper;
    /**
     * Stays -1 until a button added through ButtonClickListener is clicked. Buttons given an
     * explicit listener never change it, and it is not reset when the dialog is shown again.
     */
    int mClickBtnType = -1;

    public CompatDialog(Context context) {
        mContext = context;
        // If either check is true, CompatDialog2 is used. Otherwise AlertDialogWrapper is used,
        // and its constructor picks the shared theme on first use.
        if (DeviceInfoUtils.isNewDialogStyleSupported() || DeviceInfoUtils.isNewDialogStyleEnabled()) {
            mDialogWrapper = new CompatDialog2(context);
        } else {
            mDialogWrapper = new AlertDialogWrapper(context);
        }
    }

    public CompatDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        mDialogWrapper.setPositiveButton(text, listener);
        return this;
    }

    public CompatDialog setPositiveButton(String textId) {
        // Clicking dismisses the dialog, records OK_BTN, then calls mPositiveClickListener if it
        // is set.
        mDialogWrapper.setPositiveButton(textId, new ButtonClickListener(this, OK_BTN));
        return this;
    }

    public CompatDialog setPositiveButton(int id) {
        mDialogWrapper.setPositiveButton(id, new ButtonClickListener(this, OK_BTN));
        return this;
    }

    public CompatDialog setPositiveButton(int id, DialogInterface.OnClickListener listener) {
        mDialogWrapper.setPositiveButton(id, listener);
        return this;
    }

    /**
     * Used only by buttons added without an explicit listener.
     */
    public CompatDialog setPositiveButtonClick(DialogInterface.OnClickListener listener) {
        mPositiveClickListener = listener;
        return this;
    }

    public CompatDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        mDialogWrapper.setNegativeButton(text, listener);
        return this;
    }

    public CompatDialog setNegativeButton(String text) {
        // Clicking dismisses the dialog, records CANCEL_BTN, then calls mNegativeClickListener if
        // it is set.
        mDialogWrapper.setNegativeButton(text, new ButtonClickListener(this, CANCEL_BTN));
        return this;
    }

    public CompatDialog setNegativeButton(int id) {
        mDialogWrapper.setNegativeButton(id, new ButtonClickListener(this, CANCEL_BTN));
        return this;
    }

    public CompatDialog setNegativeButton(int id, DialogInterface.OnClickListener listener) {
        mDialogWrapper.setNegativeButton(id, listener);
        return this;
    }

    public CompatDialog setNegativeButtonClick(DialogInterface.OnClickListener listener) {
        mNegativeClickListener = listener;
        return this;
    }

    public CompatDialog setMiddleButton(String text, DialogInterface.OnClickListener listener) {
        mDialogWrapper.setNeutralButton(text, listener);
        return this;
    }

    public CompatDialog setMiddleButton(String text) {
        // Uses the wrapper's neutral button; clicking records MIDDLE_BTN and calls
        // mMiddleClickListener if it is set.
        mDialogWrapper.setNeutralButton(text, new ButtonClickListener(this, MIDDLE_BTN));
        return this;
    }

    public CompatDialog setMiddleButton(int id) {
        mDialogWrapper.setNeutralButton(id, new ButtonClickListener(this, MIDDLE_BTN));
        return this;
    }

    public CompatDialog setMiddleButton(int id, DialogInterface.OnClickListener listener) {
        mDialogWrapper.setNeutralButton(id, listener);
        return this;
    }

    public CompatDialog setMiddleButtonClick(DialogInterface.OnClickListener listener) {
        mMiddleClickListener = listener;
        return this;
    }

    public CompatDialog setTitle(String title) {
        mDialogWrapper.setTitle(title);
        return this;
    }

    public CompatDialog setTitle(int id) {
        mDialogWrapper.setTitle(id);
        return this;
    }

    public CompatDialog setMessage(String message) {
        mDialogWrapper.setMessage(message);
        return this;
    }

    public CompatDialog setView(View view) {
        mDialogWrapper.setView(view);
        return this;
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        if (mDialogWrapper != null) {
            mDialogWrapper.setOnKeyListener(listener);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (mDialogWrapper != null) {
            mDialogWrapper.setOnDismissListener(listener);
        }
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        if (mDialogWrapper != null) {
            mDialogWrapper.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    public void setCancelable(boolean cancelable) {
        if (mDialogWrapper != null) {
            mDialogWrapper.setCancelable(cancelable);
        }
    }

    /**
     * With AlertDialogWrapper this must come before show() and before the key, dismiss and cancel
     * setters, or those calls have no effect.
     */
    public CompatDialog buildDialog() {
        mDialogWrapper.create();
        return this;
    }

    public Button getButton(int whichButton) {
        if (mDialogWrapper != null) {
            return mDialogWrapper.getButton(whichButton);
        }
        return null;
    }

    public void setCanceledWhenKeyBack(boolean isCanceledWhenKeyBack) {
        if (mDialogWrapper != null) {
            // KeyBackListener returns true for Back key events, so the dialog's own Back handling,
            // including cancelling, does not run.
            mDialogWrapper.setOnKeyListener(new KeyBackListener());
        }
    }

    public void show() {
        // Nothing happens if the dialog is already showing or the context is not a live Activity.
        if (mDialogWrapper != null && !isShowing() && !isActivityFinish()) {
            try {
                mDialogWrapper.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns true for a null context or a non-Activity context, so a dialog built from an
     * application context is never shown by show().
     */
    private boolean isActivityFinish() {
        if (mContext == null) {
            return true;
        }
        if (mContext instanceof Activity) {
            return ((Activity) mContext).isFinishing();
        }
        return true;
    }

    /**
     * Has no null check; it relies on the constructor always setting the wrapper.
     */
    public void dismiss() {
        mDialogWrapper.dismiss();
    }

    public boolean isShowing() {
        return mDialogWrapper.isShowing();
    }

    /**
     * Example: after a click on a button added with setPositiveButton(int), this returns 1.
     */
    public int getClickBtnType() {
        return mClickBtnType;
    }


    public Dialog getDialog() {
        return mDialogWrapper.getDialog();
    }

}
