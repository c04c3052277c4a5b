package common;

import android.os.SystemClock;

import androidx.collection.ArrayMap;

import com.vivo.share.utils.TraceUtils;

/**
 * Timed trace sections of the link layer: each begin/end pair is a trace section (TraceUtils) and
 * its length is kept, so the connect durations can be reported with the connection.
 */
public final class TraceMarker {

    private static final ArrayMap<String, Long> STARTS = new ArrayMap<>();
    private static final ArrayMap<String, Long> DURATIONS = new ArrayMap<>();

    private TraceMarker() {
    }

    public static void begin(String name) {
        synchronized (STARTS) {
            STARTS.put(name, SystemClock.elapsedRealtime());
        }
        TraceUtils.beginSection(name);
    }

    /** Ends the section; an end without a begin is ignored. */
    public static void end(String name) {
        synchronized (STARTS) {
            Long start = STARTS.remove(name);
            if (start == null) {
                return;
            }
            DURATIONS.put(name, SystemClock.elapsedRealtime() - start);
        }
        TraceUtils.endSection(name);
    }

    /** Milliseconds of the last finished section of that name, 0 when none finished. */
    public static long durationOf(String name) {
        synchronized (STARTS) {
            Long duration = DURATIONS.get(name);
            return duration == null ? 0 : duration;
        }
    }
}
