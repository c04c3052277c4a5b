package webshare.session;

import com.vivo.share.web.support.core.lifecycle.listener.CompositeLifecycleListener;
import com.vivo.share.web.support.core.lifecycle.listener.WebShareLifecycleListener;
import com.vivo.share.web.support.core.lifecycle.listener.WebShareLifecycleListener.State;

import app.session.SessionContext;

/**
 * Walks the current WebShareSession through the connection stages and tells the registered
 * listeners of each one. notifyPreConnect opens a session; disconnect closes it with DISCONNECT and
 * END_UP, once.
 */
public final class WebShareStateNotifier {
    private static final CompositeLifecycleListener LISTENERS = new CompositeLifecycleListener();
    private static WebShareSession session;

    private WebShareStateNotifier() {
    }

    public static void addListener(WebShareLifecycleListener listener) {
        LISTENERS.addListener(listener);
    }

    public static synchronized void notifyPreConnect() {
        session = new WebShareSession();
        post(State.PRE_CONNECT);
    }

    public static synchronized void notifyNetworkChecked(boolean ok) {
        WebShareSession current = current();
        current.setNetworkOk(ok);
        post(State.CHECK_NETWORK_DONE);
    }

    public static synchronized void notifyScanDone(String data, boolean right) {
        current().setScanResult(data, right);
        post(State.SCAN_DONE);
    }

    public static synchronized void notifyConnectingProxy() {
        post(State.CONNECTING_PROXY);
    }

    public static synchronized void notifyProxyConnected(boolean success) {
        current().setConnectProxySuccess(success);
        post(State.CONNECT_PROXY_DONE);
    }

    public static synchronized void notifyLoginSucceeded() {
        current().setLoginFinished();
        post(State.LOGIN_DONE);
    }

    public static synchronized void notifyLoginDone() {
        current().setLoginFinished();
        post(State.LOGIN_DONE);
    }

    public static synchronized void notifyConnectingCloud() {
        current().setUseCloud();
        post(State.CONNECTING_CLOUD);
    }

    /**
     * Called when waiting for the cloud connection ends without a client.
     */
    public static synchronized void notifyCloudConnected() {
        post(State.CONNECT_CLOUD_DONE);
    }

    public static synchronized void connectToLan(SessionContext client) {
        current().setConnected(client, false);
        post(State.CONNECT_LAN_DONE);
    }

    public static synchronized void connectToCloud(SessionContext client) {
        current().setConnected(client, true);
        post(State.CONNECT_CLOUD_DONE);
    }

    public static synchronized void disconnect() {
        if (session == null) {
            return;
        }
        post(State.DISCONNECT);
        post(State.END_UP);
        session = null;
    }

    private static WebShareSession current() {
        if (session == null) {
            session = new WebShareSession();
        }
        return session;
    }

    private static void post(State state) {
        LISTENERS.onStateChanged(state, current());
    }
}
