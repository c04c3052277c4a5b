/*
 * Builds eleven shared NotifyStateListener constants once, when the class is first initialised.
 * Each one comes from a pair of integers passed to NotifyStateListener.create, and callers read
 * them through the public static fields.
 */
package com.vivo.share.connect;

import common.NotifyStateListener;

public final class ShareRanges
{

    public static final NotifyStateListener range10To20;
    public static final NotifyStateListener range20To30;
    public static final NotifyStateListener range30To40;
    public static final NotifyStateListener range41To46;
    public static final NotifyStateListener range50To60;
    public static final NotifyStateListener range160To170;
    public static final NotifyStateListener range170To180;
    public static final NotifyStateListener range60To70;
    public static final NotifyStateListener range90To96;
    public static final NotifyStateListener range80To90;
    public static final NotifyStateListener range70To76;

    /**
     * The class has only static members, and this constructor creates an instance with no state.
     */
    public ShareRanges()
    {
    }

    /**
     * Each call passes the smaller number first and the larger second, matching the field name;
     * for example, range41To46 gets create(41, 46). The block runs before any of these fields can
     * be read, so no reader sees them unassigned.
     */
    static
    {
        range10To20 = NotifyStateListener.create(Integer.valueOf(10), Integer.valueOf(20));
        range20To30 = NotifyStateListener.create(Integer.valueOf(20), Integer.valueOf(30));
        range30To40 = NotifyStateListener.create(Integer.valueOf(30), Integer.valueOf(40));
        range41To46 = NotifyStateListener.create(Integer.valueOf(41), Integer.valueOf(46));
        range50To60 = NotifyStateListener.create(Integer.valueOf(50), Integer.valueOf(60));
        range160To170 = NotifyStateListener.create(Integer.valueOf(160), Integer.valueOf(170));
        range170To180 = NotifyStateListener.create(Integer.valueOf(170), Integer.valueOf(180));
        range60To70 = NotifyStateListener.create(Integer.valueOf(60), Integer.valueOf(70));
        range90To96 = NotifyStateListener.create(Integer.valueOf(90), Integer.valueOf(96));
        range80To90 = NotifyStateListener.create(Integer.valueOf(80), Integer.valueOf(90));
        range70To76 = NotifyStateListener.create(Integer.valueOf(70), Integer.valueOf(76));
    }
}
