package com.vivo.connect.tasks;

/** Stand-in for the ConnectBase SDK task listener. */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
