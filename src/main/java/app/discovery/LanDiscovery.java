package app.discovery;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners when a data socket tunnelled to the local server closes.
 */
public final class LanDiscovery {
    private static final List<DiscoveryListener> LISTENERS = new CopyOnWriteArrayList<>();

    private LanDiscovery() {
    }

    public interface DiscoveryListener {
        void onConnectionClosed(int reason, int containSocket, int conversationSize);
    }

    public static void registerListener(DiscoveryListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void report(int reason, int localPort, int port) {
        for (DiscoveryListener listener : LISTENERS) {
            listener.onConnectionClosed(reason, localPort, port);
        }
    }
}
