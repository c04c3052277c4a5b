/*
 * Starts the NFC dialog activities with the application context. The to-open dialog reports clicks
 * through a Messenger-wrapped ClickHandler, and the error dialog takes no callback.
 */
package com.vivo.share.view.dialog;

import android.content.DialogInterface;
import android.os.Messenger;

import com.vivo.share.App;

public class NfcDialogs {
    public static void showNfcToOpenDialog(int type, DialogInterface.OnClickListener listener) {
        Messenger messenger = new Messenger(new ClickHandler(listener));
        NfcToOpenDialogActivity.start(App.getInstance(), messenger, type);
    }

    public static void showNfcErrorDialog() {
        NfcErrorDialogActivity.launch(App.getInstance());
    }
}
