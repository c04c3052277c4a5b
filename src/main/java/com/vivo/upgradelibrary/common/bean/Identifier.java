/*
 * Default identifier provider that returns an empty string for every device ID and reports the
 * advertising ID as limited.
 */
package com.vivo.upgradelibrary.common.bean;

import com.vivo.upgradelibrary.common.interfaces.IIdentifierInter;

/**
 * 默认设备标识
 */

public class Identifier implements IIdentifierInter {
    @Override
    public String getImei() {
        return "";
    }

    @Override
    public String getSn() {
        return "";
    }

    @Override
    public String getGuid() {
        return "";
    }

    @Override
    public String getGaid() {
        return "";
    }

    @Override
    public String getVaid() {
        return "";
    }

    @Override
    public boolean getGaidLimited() {
        return true;
    }
}
