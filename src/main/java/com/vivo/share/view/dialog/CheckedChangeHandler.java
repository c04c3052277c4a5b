/*
 * Handler that turns each incoming Message into a checked-change callback, reading the new state
 * from msg.obj and passing no button.
 */
package com.vivo.share.view.dialog;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.torviria.widget.components.switches.VMoveBoolButton;

public class CheckedChangeHandler extends Handler {
    private VMoveBoolButton.OnCheckedChangeListener listener;

    CheckedChangeHandler(VMoveBoolButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);

        if (listener != null) {
            // msg.obj must hold a Boolean; any other type fails the cast.
            listener.onCheckedChanged(null, (Boolean) msg.obj);
        }
    }
}
