/*
 * Implements the dialog contract by launching separate dialog activities with the application
 * context. Each listener is wrapped in a Handler, and that Handler in a Messenger passed to the
 * activity. User actions therefore come back as Messages on the thread that called the show
 * method, so that thread needs a Looper. Update and close calls reach dialogs that are already
 * running through static send or broadcast helpers on each activity class.
 */
package com.vivo.share.view.dialog;

import android.content.DialogInterface;
import android.os.Messenger;

import com.torviria.widget.components.switches.VMoveBoolButton;
import com.vivo.share.App;

public class DialogManagerImpl implements DialogManager {

    @Override
    public void showDoneDialog(String title, boolean sender, DialogInterface.OnClickListener onClickListener) {
        // A new Messenger per show call ties this dialog's clicks to this listener only.
        Messenger messenger = new Messenger(new ClickHandler(onClickListener));
        DoneDialogActivity.launch(App.getInstance(), messenger, title, sender);
    }

    @Override
    public void hideProgressDialog() {
        ProgressDialogActivity.sendDismiss(App.getInstance());
    }

    @Override
    public void showRequestDialog(String sender, String device, boolean coverStatus, VMoveBoolButton.OnCheckedChangeListener checkedChangeListener, DialogInterface.OnClickListener onClickListener) {
        Messenger clickMessenger = new Messenger(new ClickHandler(onClickListener));
        // Without a checked-change listener the activity receives a null Messenger rather than a
        // handler with nothing to call.
        Messenger checkedChangeMessenger = (checkedChangeListener != null) ? new Messenger(new CheckedChangeHandler(checkedChangeListener)) : null;
        RequestDialogActivity.launch(App.getInstance(), clickMessenger, checkedChangeMessenger, sender, device);
    }

    @Override
    public void showNfcReceiveDialog(String title, String desc, String imgUrl, String insertMsg, boolean outSideCancel, DialogInterface.OnClickListener onClickListener) {
        Messenger messenger = new Messenger(new ClickHandler(onClickListener));
        NfcDialogActivity.launch(App.getInstance(), messenger, title, desc, imgUrl, insertMsg, outSideCancel);
    }

    @Override
    public void closeDoneDialog() {
        // The done dialog is closed by a dismiss broadcast instead of through a direct reference.
        DoneDialogActivity.broadcastDismiss(App.getInstance());
    }

    @Override
    public void showProgressDialog(String title, String fileName, String progress, int obtain, boolean isSender, DialogInterface.OnClickListener onClickListener) {
        Messenger messenger = new Messenger(new ClickHandler(onClickListener));
        ProgressDialogActivity.start(App.getInstance(), messenger, title, fileName, progress, obtain, isSender);
    }

    @Override
    public void updateProgressDialog(String fileName, String progress, int obtain) {
        // Reaches the already running progress dialog through a static helper instead of launching
        // a new one.
        ProgressDialogActivity.sendProgress(App.getInstance(), progress, obtain);
    }

    @Override
    public void closeRequestDialogs() {
        // Both request-style dialogs are told to dismiss, whichever of them is currently showing.
        RequestDialogActivity.sendDismissBroadcast(App.getInstance());
        NfcDialogActivity.sendDismiss(App.getInstance());
    }

    @Override
    public void showReceiveRequestDialog(String sender, String device, VMoveBoolButton.OnCheckedChangeListener checkedChangeListener, DialogInterface.OnClickListener onClickListener) {
        Messenger clickMessenger = new Messenger(new ClickHandler(onClickListener));
        Messenger checkedChangeMessenger = (checkedChangeListener != null) ? new Messenger(new CheckedChangeHandler(checkedChangeListener)) : null;
        RequestDialogActivity.launch(App.getInstance(), clickMessenger, checkedChangeMessenger, sender, device);
    }

    @Override
    public void dismissDialog(String id) {

    }
}
