/*
 * Per-package download record built from thread-safe counters. A new record starts with progress
 * 40, stage progress 70 and enabled false.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadState {

    public final AtomicInteger progress = new AtomicInteger(40);
    public final AtomicInteger stageProgress = new AtomicInteger(70);
    public final AtomicBoolean enabled = new AtomicBoolean(false);

    public DownloadState() {
        new AtomicInteger(10);
    }

}
