package com.vivo.upgradelibrary.common.modulebridge.bridge;

import java.util.HashMap;

public interface MapConsumer {
    void accept(HashMap<String, String> map);
}
