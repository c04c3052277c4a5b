/*
 * Collects listeners in a copy-on-write list, so it can be read while listeners are being added,
 * and wraps each one in a DeviceCallback unless its class is marked NoWrap.
 */
package listener;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerRegistry  {

  private final List<Listener> listeners = new CopyOnWriteArrayList<>();
  private volatile boolean active = false;


  public void addListener(Listener listener) {
    // A null listener throws NullPointerException before any wrapping happens.
    Objects.requireNonNull(listener, "Cannot add a null listener");
    this.listeners.add(wrapIfNeeded(listener));
  }

  Listener wrapIfNeeded(Listener listener) {
    // The check is on the runtime class. NoWrap is not marked @Inherited, so a subclass of a
    // marked class is still wrapped.
    return listener.getClass().isAnnotationPresent(Listener.NoWrap.class)
            ? listener
            : new DeviceCallback(listener, this);
  }
}
