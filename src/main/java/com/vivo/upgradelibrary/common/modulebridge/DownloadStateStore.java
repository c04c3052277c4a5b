/*
 * Keeps one DownloadState per package name in a concurrent map. Each setter creates the record on
 * its first write and then updates one field. getProgress falls back to 40 for unknown packages,
 * which matches the initial progress of a new DownloadState, so reads before and after creation
 * agree.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadStateStore {

    public static final AtomicBoolean queryStopped = new AtomicBoolean(false);
    public static final AtomicInteger initState = new AtomicInteger(-1);

    /**
     * Keys are package names; ConcurrentHashMap rejects null keys, so a null pkgName throws
     * NullPointerException in get and putIfAbsent.
     */
    public final ConcurrentHashMap<String, DownloadState> stateMap = new ConcurrentHashMap<>();

    public int getProgress(String pkgName) {
        int val = 40;
        DownloadState state = stateMap.get(pkgName);
        if (state != null) {
            val = state.progress.get();
        }
        return val;
    }

    public void setProgress(int value, String pkgName) {
        DownloadState state = stateMap.get(pkgName);
        if (state == null) {
            DownloadState created = new DownloadState();
            // putIfAbsent settles a race between two first writers: if another thread inserted
            // first, its record is returned and used, so both writes land on one record and the
            // freshly created one is dropped.
            state = stateMap.putIfAbsent(pkgName, created);
            if (state == null) {
                state = created;
            }
        }
        state.progress.set(value);
    }

    public void setEnabled(String pkgName, boolean val) {
        DownloadState state = stateMap.get(pkgName);
        if (state == null) {
            DownloadState created = new DownloadState();
            state = stateMap.putIfAbsent(pkgName, created);
            if (state == null) {
                state = created;
            }
        }
        state.enabled.set(val);
    }

    public void setStageProgress(int value, String pkgName) {
        DownloadState state = stateMap.get(pkgName);
        if (state == null) {
            DownloadState created = new DownloadState();
            state = stateMap.putIfAbsent(pkgName, created);
            if (state == null) {
                state = created;
            }
        }
        state.stageProgress.set(value);
    }

}
