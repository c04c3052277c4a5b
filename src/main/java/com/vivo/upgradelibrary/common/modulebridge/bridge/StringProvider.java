package com.vivo.upgradelibrary.common.modulebridge.bridge;

public interface StringProvider {
    String getString();

    String getString(String key);

    String getString(String... params);
}
