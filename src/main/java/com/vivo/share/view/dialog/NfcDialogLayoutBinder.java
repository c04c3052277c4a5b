/*
 * Fills a DarkDialog request layout from the activity's fields and wires its buttons. Each button
 * gets a small listener holding this binder, which calls the binder's listener with the activity's
 * requestDialog and BUTTON_NEUTRAL, BUTTON_NEGATIVE or BUTTON_POSITIVE. Only the insert button is
 * treated as optional.
 */
package com.vivo.share.view.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.log.AppLog;
import com.vivo.share.R;
import com.vivo.share.utils.DeviceUtils;

class NfcDialogLayoutBinder implements DarkDialog.ViewInitiator {
    final NfcDialogActivity activity;
    final DialogInterface.OnClickListener listener;
    NfcDialogLayoutBinder(NfcDialogActivity activity, DialogInterface.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void initView(View view) {
        TextView title = view.findViewById(R.id.nfc_request_title);
        title.setText(R.string.nfc_send_request_title);

        TextView textView = view.findViewById(R.id.nfc_request_msg);
        textView.setText(activity.label);
        textView.setContentDescription(activity.description);

        // When the layout has no insert button, this step is skipped and the dialog offers no
        // insert choice.
        TextView insertOk = view.findViewById(R.id.nfc_request_insert_ok);
        if (insertOk != null) {
            insertOk.setText(activity.insertMsg);
            insertOk.setOnClickListener(new InsertClickListener(this));
        }
        AppLog.debug("NfcDialogActivity", "Url of thumbnail: " + activity.thumbUrl);
        ImageView imageView = view.findViewById(R.id.nfc_request_img);
        // Runs even without a thumbnail; loadThumbnail returns early on a null view or an empty
        // url, so layouts without an image work too.
        activity.loadThumbnail(imageView, activity.thumbUrl, true);

        TextView cancelButton = view.findViewById(R.id.nfc_request_cancel);
        // Insert mode keeps the cancel text defined in the layout.
        if (!activity.insert) {
            cancelButton.setText(R.string.nfc_tv_cancel);
        }
        cancelButton.setOnClickListener(new NegativeClickListener(this));

        // For example, insert on a tablet shows nfc_tv_i_know, insert on a phone shows
        // nfc_tv_send, and non-insert always shows nfc_tv_ok.
        int sendId = DeviceUtils.isTablet()
                ? R.string.nfc_tv_i_know : R.string.nfc_tv_send;
        TextView okButton = view.findViewById(R.id.nfc_request_ok);
        okButton.setText(!activity.insert ? R.string.nfc_tv_ok : sendId);
        okButton.setOnClickListener(new PositiveClickListener(this));
    }
}
