package app.task;

/**
 * Receives the result of a background load.
 */
public interface LoadCallback<T> {
    void onLoaded(T data);
}
