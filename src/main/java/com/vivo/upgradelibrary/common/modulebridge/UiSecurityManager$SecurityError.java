/*
 * Checked exception that SecurityManager throws when decoding or encrypting cannot proceed; it
 * carries only a message.
 */
package com.vivo.upgradelibrary.common.modulebridge;

public class UiSecurityManager$SecurityError extends Exception {
    public UiSecurityManager$SecurityError(String msg) {
        super(msg);
    }
}
