/*
 * Single process-wide ModuleBridgeManager, through which the bridge classes obtain their context.
 */
package com.vivo.upgradelibrary.common.modulebridge;

public abstract class ModuleBridgeHolder {
    public static final ModuleBridgeManager manager = new ModuleBridgeManager();
}
