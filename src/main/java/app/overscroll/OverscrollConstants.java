/*
 * Package-private static tuning values for overscroll: durations, fling threshold, timeout, pause
 * delay, damping and maximum ratio.
 */
package app.overscroll;

public class OverscrollConstants {
    static int animationDurationMs = 180000;

    static int flingThreshold = 2300;

    static int timeoutMs = 12000;

    static long pauseDelayMs = 700L;

    static float dampingFactor = 1.5F;

    static float maxOverscrollRatio = 2.0F;
}
