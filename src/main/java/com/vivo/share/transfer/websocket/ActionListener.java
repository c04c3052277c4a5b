/*
 * Callback that reports success or failure plus an optional JSON payload.
 */
package com.vivo.share.transfer.websocket;

import org.json.JSONObject;

public interface ActionListener {
    void onResult(boolean success, JSONObject extra);
}
