package app.task;

/**
 * Receives the result of a load or search once it is ready.
 */
public interface LoadCallback<T> {
    void onLoaded(T result);
}
