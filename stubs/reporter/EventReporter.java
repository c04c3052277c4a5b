package reporter;

import com.vivo.vcode.interf.net.INetworkTraffic;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: the event uploader; nothing
 * is uploaded, so its traffic counter is a plain object.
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
