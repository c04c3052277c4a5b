/*
 * Notified when a web share session connects or disconnects, with a source tag.
 */
package app.channel;

public interface WebSessionCallback {
    void notifyConnected(String sourceType);

    void notifyDisconnected(String sourceType);
}
