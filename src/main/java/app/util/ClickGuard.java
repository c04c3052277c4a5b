/*
 * Treats a click as too fast when it comes under 500 ms after the last accepted one, and rejected
 * clicks leave that time unchanged.
 */
package app.util;

/**
 * 重复点击判断
 *
 */
public class ClickGuard {
    private static long lastClickTime;

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long timeinterval = currentTime - lastClickTime;
        if (0 < timeinterval && timeinterval < 500) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }
}
