package com.vivo.vcode.interf;

/**
 * Stand-in for the analytics SDK (com.vivo.vcode, not served by any registry): the event tracker the registry holds.
 */
public interface ITracker {
}
