package com.vivo.upgradelibrary.common.modulebridge.bridge;

import java.util.HashMap;

public interface MapConsumer {
    void a(HashMap<String, String> map);
}
