/*
 * Offers a static probe call that does nothing and returns at once.
 */
package com.vivo.vivo3rdalgoservice.algorithm;

public abstract class ProbeHelper {
    public static void probe() {
        return;
    }
}
