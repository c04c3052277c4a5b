package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.common.modulebridge.bridge.StringProvider;

/**
 * 空实现
 */
public final class EmptyStringProvider implements StringProvider {
    /**
     * Fallback from ModuleBridgeManager.getStringProvider; all three lookups return an empty
     * string, never null.
     */
    @Override
    public String a() {
        return "";
    }

    @Override
    public String a(String key) {
        return "";
    }

    @Override
    public String a(String... params) {
        return "";
    }
}
