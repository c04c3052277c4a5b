/*
 * Single-method callback through which the spring-back motion is asked to continue.
 */
package app.overscroll;

public interface SpringBackCallback {
    void continueToSpringBack();
}
