package com.vivo.connect.tasks;

/**
 * Stand-in for the ConnectBase SDK task: the outcome of a request. The stand-in client settles
 * each request before it returns, so listeners added to a settled task run at once.
 */
public class Task<T> {
    private final boolean successful;
    private final T result;
    private final int errorCode;

    private Task(boolean successful, T result, int errorCode) {
        this.successful = successful;
        this.result = result;
        this.errorCode = errorCode;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(true, result, 0);
    }

    public static <T> Task<T> forError(int errorCode) {
        return new Task<>(false, null, errorCode);
    }

    public boolean isComplete() {
        return true;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Exception getException() {
        return successful ? null : new Exception("ConnectBase error " + errorCode);
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (successful) {
            listener.onSuccess(result);
        }
        return this;
    }
}
