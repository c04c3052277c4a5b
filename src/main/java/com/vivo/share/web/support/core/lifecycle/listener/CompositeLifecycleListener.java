/*
 * Fans one lifecycle event out to each registered listener in registration order, holding this
 * object's lock for both registration and dispatch.
 */
package com.vivo.share.web.support.core.lifecycle.listener;

import java.util.ArrayList;
import java.util.List;

import webshare.session.WebShareSession;

public class CompositeLifecycleListener implements WebShareLifecycleListener {

    private final List<WebShareLifecycleListener> listeners = new ArrayList<WebShareLifecycleListener>();

    public synchronized void addListener(WebShareLifecycleListener listener) {
        // Duplicates, judged by equals, are ignored, so a listener added twice is still called
        // once per event.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    @Override
    public synchronized void onStateChanged(State state, WebShareSession session) {
        for (WebShareLifecycleListener lifecycleListener : listeners) {
            lifecycleListener.onStateChanged(state, session);
        }
    }

}
