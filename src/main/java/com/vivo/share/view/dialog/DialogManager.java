/*
 * Declares how transfer dialogs are shown, updated and closed: incoming requests, progress,
 * completion and NFC receive. Show methods take listeners that receive the user's clicks. The
 * request dialogs also take a listener for a switch's checked state.
 */
package com.vivo.share.view.dialog;

import android.content.DialogInterface;

import com.torviria.widget.components.switches.VMoveBoolButton;

public interface DialogManager {

    void showRequestDialog(String sender, String device, boolean coverStatus, VMoveBoolButton.OnCheckedChangeListener checkedChangeListener, DialogInterface.OnClickListener onClickListener);

    void showReceiveRequestDialog(String sender, String device, VMoveBoolButton.OnCheckedChangeListener checkedChangeListener, DialogInterface.OnClickListener onClickListener);

    /**
     * In the shown implementation this closes both the request dialog and the NFC receive dialog.
     */
    void closeRequestDialogs();

    void hideProgressDialog();

    void showProgressDialog(String title, String fileName, String progress, int obtain, boolean isSender, DialogInterface.OnClickListener onClickListener);

    void updateProgressDialog(String fileName, String progress, int obtain);

    void showDoneDialog(String title, boolean sender, DialogInterface.OnClickListener onClickListener);

    void closeDoneDialog();

    void showNfcReceiveDialog(String title, String desc, String imgUrl, String insertMsg, boolean outSideCancel, DialogInterface.OnClickListener onClickListener);

    void dismissDialog(String id);
}
