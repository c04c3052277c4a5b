package com.vivo.vcodeimpl;

import com.vivo.vcode.interf.ITracker;

/**
 * Stand-in for the analytics SDK (com.vivo.vcode, not served by any registry): the event tracker.
 */
public class TrackerImpl implements ITracker {
}
