/*
 * Lazily creates one shared DispatchImpl through a holder class and returns it as DispatchApi.
 */
package com.vivo.httpdns.dispatch;

public class DispatchManager {

    public static DispatchApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final DispatchImpl INSTANCE = new DispatchImpl();
    }
}
