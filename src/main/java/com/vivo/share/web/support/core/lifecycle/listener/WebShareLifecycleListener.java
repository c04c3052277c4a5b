/*
 * Callback that receives a state value together with the session it applies to; the enum lists the
 * states, mostly as in-progress and done pairs.
 */
package com.vivo.share.web.support.core.lifecycle.listener;

import webshare.session.WebShareSession;

public interface WebShareLifecycleListener {

    public enum State {
        PRE_CONNECT, SCANNING, SCAN_DONE, CHECKING_NETWORK, CHECK_NETWORK_DONE, CONNECTING_PROXY, CONNECT_PROXY_DONE, REDIRECTING_LAN, REDIRECT_LAN_DONE, CONNECT_LAN_DONE, LOGGING_IN, LOGIN_DONE, CONNECTING_CLOUD, CONNECT_CLOUD_DONE, DISCONNECT, END_UP
    }

    public void onStateChanged(State state, WebShareSession session);

}
