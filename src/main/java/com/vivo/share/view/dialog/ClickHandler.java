/*
 * Handler that replays each incoming Message as a dialog click on the stored listener.
 */
package com.vivo.share.view.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

class ClickHandler extends Handler {

    private DialogInterface.OnClickListener listener;

    ClickHandler(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);

        if (listener != null) {
            // The sender puts the DialogInterface in obj and the clicked button index in what.
            listener.onClick((DialogInterface) msg.obj, msg.what);
        }
    }
}
