/*
 * Pairs a time with a counter that starts at zero; toString joins them as "time|count", e.g.
 * "1000|0".
 */
package com.vivo.upgradelibrary.common.bean;

public final class LongIntPair {
    public int count;
    public long time;

    public LongIntPair(long firstTime) {
        this.time = firstTime;
        this.count = 0;
    }

    @Override
    public final String toString() {
        return this.time + "|" + this.count;
    }
}
