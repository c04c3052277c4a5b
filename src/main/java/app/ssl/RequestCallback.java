/*
 * Receives either a typed success value or an error code with a message.
 */
package app.ssl;

public interface RequestCallback<T> {
    void onSuccess(T value);

    void onError(int code, String error);
}
