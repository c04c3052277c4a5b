package net.ixrino;

/**
 * Adds and removes listeners for connectivity changes.
 */
public class ConnectivityListeners {

    /**
     * Registers a new connectivity listener.
     *
     * @param listener The new connectivity listener.
     */
    public static boolean addListener(NetworkChangeListener listener) {
        // A null listener returns false and never reaches the shared receiver; adding the same
        // listener twice also returns false.
        return listener != null && NetworkChangeListener.NetworkReceiver.getInstance().addListener(listener);
    }

    /**
     * Unregisters a connectivity listener.
     *
     * @param listener The listener to unregister.
     */
    public static boolean removeListener(NetworkChangeListener listener) {
        // Returns false for null and for a listener that is not registered.
        return listener != null && NetworkChangeListener.NetworkReceiver.getInstance().removeListener(listener);
    }
}
