/*
 * Single process-wide PathManager; its context field must be set before paths resolve.
 */
package com.vivo.upgradelibrary.common.modulebridge;

public abstract class PathManagerHolder {
    public static final PathManager pathManager = new PathManager();
}
