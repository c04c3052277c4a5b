package com.vivo.connect.tasks;

/** Stand-in for the ConnectBase SDK task listener. */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
