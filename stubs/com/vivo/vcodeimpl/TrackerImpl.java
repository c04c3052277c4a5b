package com.vivo.vcodeimpl;

import android.content.ComponentName;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcode.interf.ITracker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: nothing is uploaded; every
 * event and call it is given is kept, in order, in getReceived().
 */
public class TrackerImpl implements ITracker {
    private final List<Object> received = new CopyOnWriteArrayList<>();

    public List<Object> getReceived() {
        return received;
    }

    @Override
    public void manualReport() {
        received.add("manualReport");
    }

    @Override
    public void onAccountSignIn(String id, int type, long now, long uptime, long realtime) {
        received.add("signIn:" + id + ":" + type);
    }

    @Override
    public void onAccountSignOut(long now, long uptime, long realtime) {
        received.add("signOut");
    }

    @Override
    public void onDataEvent(DataEvent event) {
        received.add(event);
    }

    @Override
    public void onExit() {
        received.add("exit");
    }

    @Override
    public void onKillProcess() {
        received.add("killProcess");
    }

    @Override
    public void onPause(ComponentName componentName, long unixMillis, long uptimeMillis) {
        received.add("pause:" + componentName.flattenToShortString());
    }

    @Override
    public void onResume(ComponentName componentName, long unixMillis, long uptimeMillis) {
        received.add("resume:" + componentName.flattenToShortString());
    }

    @Override
    public void onSingleEvent(SingleEvent event) {
        received.add(event);
    }

    @Override
    public void onTraceEvent(TraceEvent event) {
        received.add(event);
    }
}
