/*
 * Contract for receiving a result code; NOOP ignores every code.
 */
package app.recycle;

public interface Listener {
    // 默认实现
    Listener NOOP = new Listener() {
        @Override
        public void onResult(int code) {
        }
    };

    void onResult(int code);
}
