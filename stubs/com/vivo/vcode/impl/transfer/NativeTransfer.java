package com.vivo.vcode.impl.transfer;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: the hand-over of events to
 * the phone's system collector, which this host lacks; it keeps the module id and debug flag it is
 * given.
 */
public final class NativeTransfer {
    private static volatile String moduleId;
    private static volatile boolean debug;

    private NativeTransfer() {
    }

    public static void init(String moduleId, boolean debug) {
        NativeTransfer.moduleId = moduleId;
        NativeTransfer.debug = debug;
    }
}
