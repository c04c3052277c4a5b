/*
 * Posts error events to the default EventBus; after a ProxyServerBusyEvent or ProxyAmountEvent is
 * posted, every later event of any type is dropped until resetIgnoreNextError.
 */
package app.errors;

import app.util.LogUtils;
import de.greenrobot.event.EventBus;

import app.webshare.event.ProxyAmountEvent;
import app.webshare.event.ProxyServerBusyEvent;

public class ErrorHandler {

    private boolean ignoreNextError;

    public void notifyError(Object errorEvent){
        // Dropped events are only logged, not kept, so a reset does not replay them.
        if (ignoreNextError){
            LogUtils.logWarnWithTag("ErrorHandler", "errorEvent not notify for ignoreNextError, event=" + errorEvent);
            return;
        }
        // These events are posted once; later errors are suppressed until reset
        if (errorEvent instanceof ProxyServerBusyEvent || errorEvent instanceof ProxyAmountEvent){
            ignoreNextError = true;
        }
        EventBus.getDefault().post(errorEvent);
    }

    public void resetIgnoreNextError() {
        ignoreNextError = false;
    }
}
