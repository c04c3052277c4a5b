package com.vivo.upgradelibrary.common.modulebridge.bridge;

public interface StringProvider {
    String a();

    String a(String key);

    String a(String... params);
}
