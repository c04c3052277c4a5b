/*
 * String provider whose three getString overloads return an empty string whatever the arguments.
 * ModuleBridgeManager.getStringProvider installs it when none is set.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.common.modulebridge.bridge.StringProvider;

/**
 * 空实现
 */
public final class EmptyStringProvider implements StringProvider {
    @Override
    public String getString() {
        return "";
    }

    @Override
    public String getString(String key) {
        return "";
    }

    @Override
    public String getString(String... params) {
        return "";
    }
}
