/*
 * Shows proxy warning dialogs through the dialog utilities, each with a title, a message and a
 * single neutral OK button that passes dismissal to the caller's listener. The remaining-amount
 * dialog picks its message from the event's status, and the last dialog shown is kept so dismiss
 * can close it.
 */
package app.proxy.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.vivo.easyshare.web.R;
import com.vivo.easyshare.web.originui.dialog.VirtualDialogUtils;
import com.vivo.easyshare.web.util.WebShareDialogResourceUtils;

import app.util.FileSizeUtils;
import app.webshare.ShareApi;
import app.webshare.event.ProxyAmountEvent;
import app.webshare.event.ProxyServerBusyEvent;

import app.dialog.VirtualDialog;

public class ProxyDialogPresenter implements ProxyDialogHandler {

    /**
     * Holds the most recently shown dialog; each show call replaces it, so dismiss only reaches
     * the latest one.
     */
    private VirtualDialog dialog;

    @Override
    public void showBusyDialog(Activity activity, ProxyServerBusyEvent busyEvent, DialogInterface.OnDismissListener listener) {
        dialog = VirtualDialogUtils.showDialog(activity, WebShareDialogResourceUtils.getDialogTitle(activity, WebShareDialogResourceUtils.Condition.PROXY_SERVER_BUSY),
                activity.getString(R.string.web_proxy_server_busy),
                VirtualDialogUtils.ButtonType.Neutral,
                activity.getString(R.string.web_connect_error_ok),
                true, listener);
    }


    @Override
    public void showRemainDialog(Activity activity, ProxyAmountEvent proxyAmountEvent, DialogInterface.OnDismissListener listener) {
        // Max and remaining amounts are formatted with base 1024; file size uses
        // formatFileSizeFixed without an explicit base.
        String maxAmount = FileSizeUtils.formatFileSizeWithBase(proxyAmountEvent.maxAmount, 1024);
        String remainAmount = FileSizeUtils.formatFileSizeWithBaseFixed(proxyAmountEvent.remainAmount, 1024);
        String fileSize = FileSizeUtils.formatFileSizeFixed(proxyAmountEvent.fileSize);
        // Strings for this dialog come from the application context, while the busy dialog uses
        // the activity.
        Context context = ShareApi.getAppContext();

        //remain run out
        if (proxyAmountEvent.getStatus() == 1) {
            // Status 1 needs no file size: the message shows only the max amount.
            dialog = VirtualDialogUtils.showDialog(activity, WebShareDialogResourceUtils.getDialogTitle(context, WebShareDialogResourceUtils.Condition.PROXY_REMAIN_RUN_OUT), context.getString(R.string.web_proxy_remain_run_out, maxAmount),
                    VirtualDialogUtils.ButtonType.Neutral, context.getString(R.string.web_connect_error_ok),
                    true, listener);
            return;
        }

        //over max capacity
        if (proxyAmountEvent.getStatus() == 3 && proxyAmountEvent.fileSize > 0) {
            // Status 3 shows the max amount against the file size, and only when the size is
            // positive.
            dialog = VirtualDialogUtils.showDialog(activity, WebShareDialogResourceUtils.getDialogTitle(context, WebShareDialogResourceUtils.Condition.PROXY_REMAIN_NOT_ENOUGH), context.getString(R.string.web_proxy_size_exceed, maxAmount, fileSize),
                    VirtualDialogUtils.ButtonType.Neutral, context.getString(R.string.web_connect_error_ok),
                    true, listener);
            return;
        }

        //remain flow not enough
        if (proxyAmountEvent.getStatus() == 2 && proxyAmountEvent.fileSize > 0) {
            // Status 2 shows max, remaining and file size. Any other status, or a size of zero or
            // less, shows nothing and leaves the previous dialog in the field.
            dialog = VirtualDialogUtils.showDialog(activity, WebShareDialogResourceUtils.getDialogTitle(context, WebShareDialogResourceUtils.Condition.PROXY_REMAIN_NOT_ENOUGH), context.getString(R.string.web_proxy_remain_not_enough, maxAmount, remainAmount, fileSize),
                    VirtualDialogUtils.ButtonType.Neutral, context.getString(R.string.web_connect_error_ok),
                    true, listener);
            return;
        }
    }

    @Override
    public void dismiss() {
        // Checks that the held dialog is still showing, so calling dismiss before any show, or
        // after the user closed it, does nothing.
        if (dialog != null && dialog.getDialog().isShowing()) {
            dialog.dismiss();
        }
    }

}
