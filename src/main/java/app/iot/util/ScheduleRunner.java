/*
 * Runs posted tasks one at a time, in posting order, on a single background thread started when
 * the class loads.
 */
package app.iot.util;

import android.os.Handler;
import android.os.HandlerThread;

public class ScheduleRunner {
    private static Handler handler = null;
    static {
        HandlerThread thread = new HandlerThread("Schedule-Thread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * A null task is refused and false is returned; otherwise the task is queued and true is
     * returned.
     */
    public static boolean postTask(Runnable task) {
        if (task != null) {
            handler.post(task);
            return true;
        } else {
            return false;
        }
    }
}
