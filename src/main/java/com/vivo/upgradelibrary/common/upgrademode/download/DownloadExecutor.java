/*
 * Holds one shared cached thread pool, which creates threads on demand and reuses idle ones.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class DownloadExecutor {
  public static final ExecutorService threadPool = Executors.newCachedThreadPool();
}
