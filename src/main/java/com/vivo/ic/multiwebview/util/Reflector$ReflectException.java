/*
 * Checked exception with two constructors: a message alone, or a message with the underlying
 * cause.
 */
package com.vivo.ic.multiwebview.util;

public class Reflector$ReflectException extends Exception {
    public Reflector$ReflectException(String msg) {
        super(msg);
    }

    public Reflector$ReflectException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
