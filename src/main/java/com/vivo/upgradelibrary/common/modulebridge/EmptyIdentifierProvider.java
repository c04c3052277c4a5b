/*
 * Identifier provider that supplies no identifiers: each id getter returns an empty string, and
 * getGaidLimited returns true.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.common.interfaces.IIdentifierInter;

/**
 * 空实现
 */
public final class EmptyIdentifierProvider implements IIdentifierInter {

    @Override
    public String getGuid() {
        return "";
    }

    @Override
    public String getVaid() {
        return "";
    }

    @Override
    public String getImei() {
        return "";
    }

    @Override
    public String getSn() {
        return "";
    }

    @Override
    public String getGaid() {
        return "";
    }

    @Override
    public boolean getGaidLimited() {
        return true;
    }
}
