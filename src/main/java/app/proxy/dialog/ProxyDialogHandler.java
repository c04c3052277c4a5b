/*
 * Shows a server-busy or remaining-amount proxy dialog on an activity, each reporting its close
 * through a dismiss listener, and can dismiss the one shown.
 */
package app.proxy.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import app.webshare.event.ProxyAmountEvent;
import app.webshare.event.ProxyServerBusyEvent;

public interface ProxyDialogHandler {

    void showBusyDialog(Activity activity, ProxyServerBusyEvent busyEvent, DialogInterface.OnDismissListener listener);

    void showRemainDialog(Activity activity, ProxyAmountEvent proxyAmountEvent, DialogInterface.OnDismissListener listener);

    void dismiss();

}
