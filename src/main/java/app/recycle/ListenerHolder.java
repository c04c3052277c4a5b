/*
 * Holds one listener and hands a single result to it, then falls back to the no-op listener.
 */
package app.recycle;

public class ListenerHolder {
    private Listener listener = Listener.NOOP;

    /**
     * 设置监听器
     * @param l 监听器
     */
    public synchronized void setListener(Listener l) {
        this.listener = l;
    }

    /**
     * 通知当前监听器，然后恢复为默认实现
     * @param code 消息码
     */
    public void notify(int code) {
        Listener l;
        synchronized (this) {
            l = listener;
            listener = Listener.NOOP;
        }
        // Called outside the lock, so listener code never runs while holding it.
        l.onResult(code);
    }
}
