/*
 * Map consumer that discards the map it receives, leaving it unread and unchanged.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.common.modulebridge.bridge.MapConsumer;

import java.util.HashMap;

public final class NoOpMapConsumer implements MapConsumer {

    @Override
    public void accept(HashMap<String, String> map) {}
}
