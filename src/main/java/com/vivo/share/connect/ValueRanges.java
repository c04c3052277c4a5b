/*
 * Five fixed integer ranges. The first three share the endpoints 20 and 30, while 41 to 46 and 50
 * to 60 stand apart.
 */
package com.vivo.share.connect;

import util.IntRange;

public abstract class ValueRanges {
    public static final IntRange firstRange = IntRange.of(10, 20);
    public static final IntRange secondRange = IntRange.of(20, 30);
    public static final IntRange thirdRange = IntRange.of(30, 40);
    public static final IntRange fourthRange = IntRange.of(41, 46);
    public static final IntRange fifthRange = IntRange.of(50, 60);
}
