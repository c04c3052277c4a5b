package reporter;

import com.vivo.vcode.interf.net.INetworkTraffic;

/**
 * Stand-in for the analytics SDK (com.vivo.vcode, not served by any registry): the event reporter; this stand-in sends nothing, so it has no traffic to account.
 */
public final class EventReporter {
    private static final INetworkTraffic TRAFFIC = new INetworkTraffic() {
    };

    private EventReporter() {
    }

    public static INetworkTraffic getNetworkTraffic() {
        return TRAFFIC;
    }
}
