/*
 * Holds the state, thread, handler, callback and priority of one worker without creating or
 * starting anything itself; callers set each part and read it back later.
 */
package app.worker;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 工作者状态
 */
public class WorkerState {
    /**
     * Atomic, so the state can be set and read from several threads without locking; it starts at
     * 0.
     */
    private final AtomicInteger state = new AtomicInteger(0);

    private Handler.Callback callback;

    private Handler handler;

    // 工作线程
    private HandlerThread thread;

    /**
     * Stays 1 until setPriority is called.
     */
    private int priority = 1;

    public Handler.Callback getCallback() {
        return callback;
    }

    public void setState(int s) {
        state.set(s);
    }

    public void setCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setThread(HandlerThread thread) {
        this.thread = thread;
    }

    public int getState() {
        return state.get();
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Handler getHandler() {
        return handler;
    }

    public HandlerThread getThread() {
        return thread;
    }

    public int getPriority() {
        return priority;
    }
}
