/*
 * Runnable whose run method does nothing when executed.
 */
package app.share.state;

class PlaceholderTask implements Runnable {
    @Override
    public void run() {
        // No operation
    }
}
