package com.vivo.vcode.interf;

import android.content.ComponentName;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: the tracker the Tracker front
 * hands its events to.
 */
public interface ITracker extends IKillProcess {
    void manualReport();

    void onAccountSignIn(String id, int type, long now, long uptime, long realtime);

    void onAccountSignOut(long now, long uptime, long realtime);

    void onDataEvent(DataEvent event);

    void onExit();

    void onPause(ComponentName componentName, long unixMillis, long uptimeMillis);

    void onResume(ComponentName componentName, long unixMillis, long uptimeMillis);

    void onSingleEvent(SingleEvent event);

    void onTraceEvent(TraceEvent event);
}
