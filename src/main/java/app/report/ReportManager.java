package app.report;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers the browser addresses whose web socket handshake completed, so that a page reload
 * from the same client is served at once.
 */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();
    private final Set<String> reported = new HashSet<>();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public synchronized void reportClient(String address) {
        reported.add(address);
    }

    public synchronized boolean isReported(String address) {
        return reported.contains(address);
    }

    public synchronized void markReported(String address) {
        reported.add(address);
    }
}
