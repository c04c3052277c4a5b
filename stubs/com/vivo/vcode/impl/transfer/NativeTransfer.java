package com.vivo.vcode.impl.transfer;

/**
 * Stand-in for the analytics SDK (com.vivo.vcode, not served by any registry): the bridge to the SDK's native part, which is not rebuilt; it only remembers the module.
 */
public final class NativeTransfer {
    private static String moduleId;

    private NativeTransfer() {
    }

    public static void init(String id, boolean debug) {
        moduleId = id;
    }
}
