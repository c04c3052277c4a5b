/*
 * Decides whether a connecting remote address is shown the index page or rejected, so that only
 * one client address is served at a time. It uses ReportManager's record of reported addresses and
 * the client address held by WebController.
 */
package app.router;

import android.text.TextUtils;

import redirect.ProxyRedirectEvent;
import de.greenrobot.event.EventBus;
import app.channel.WebController;
import app.report.ReportManager;
import app.web2.WebControllerSupport;
import share.web.handler.IndexHandler;

public class ShareConnectHandler implements IndexHandler.RequestChecker {
    @Override
    public void check(String remoteAddress, IndexHandler.ResponseCallback responseCallback) {
        // 同一个client多次连接时直接返回首页
        if (ReportManager.getInstance().isReported(remoteAddress)) {
            // An already reported address always gets the index and becomes the client address
            // again, with no redirect event posted.
            responseCallback.showIndex();
            WebControllerSupport.getInstance().setClientAddress(remoteAddress);
            ReportManager.getInstance().markReported(remoteAddress);
        } else {
            // With no client yet, the first address to connect is claimed as the client and a
            // redirect event is posted for it.
            if (TextUtils.isEmpty(WebController.getInstance().getClientAddress())) {
                WebControllerSupport.getInstance().setClientAddress(remoteAddress);
                EventBus.getDefault().post(new ProxyRedirectEvent(remoteAddress));
                responseCallback.showIndex();
            } else if (!WebController.getInstance().isClientAddress(remoteAddress)) {
                // Any other address is refused while a different client is held.
                responseCallback.reject();
            } else {
                // The current client reconnecting gets another redirect event and the index.
                EventBus.getDefault().post(new ProxyRedirectEvent(remoteAddress));
                responseCallback.showIndex();
            }
        }
    }
}
