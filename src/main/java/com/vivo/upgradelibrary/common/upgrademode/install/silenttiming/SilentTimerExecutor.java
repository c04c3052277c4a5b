package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One worker thread for silent installs, so two never write a session at once.
 */
public abstract class SilentTimerExecutor {
    public static final ExecutorService INSTANCE = Executors.newSingleThreadExecutor();
}
