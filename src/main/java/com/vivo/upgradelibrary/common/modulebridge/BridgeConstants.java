/*
 * Holds process-wide mutable flags, which start at UpgrageModleHelper.DEFAULT_FLAG.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.UpgrageModleHelper;

/**
 * 桥接公用常量
 */
public abstract class BridgeConstants {

    public static Integer flags = UpgrageModleHelper.DEFAULT_FLAG;
}
