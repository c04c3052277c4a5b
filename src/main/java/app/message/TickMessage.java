/*
 * Timestamp message: the no-argument constructor stamps the current time in milliseconds for
 * sending, and the JSON constructor reads the peer's value, throwing IllegalArgumentException when
 * it is missing or not numeric.
 */
package app.message;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.AppLog;

public class TickMessage extends BaseMessage {

    private long timestamp;

    TickMessage() {
        // Wall-clock time, so values from two devices can differ by their clock skew.
        this.timestamp = System.currentTimeMillis();
    }

    TickMessage(JSONObject jsonObject) {
        try {
            this.timestamp = jsonObject.getLong("timestamp");
        } catch (JSONException e) {
            AppLog.error("TickMessage", "Parse parameter error.", e);
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    JSONObject getParam() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("timestamp", timestamp);
            return jsonObject;
        } catch (JSONException e) {
            AppLog.error("TickMessage", "Error in getParam().", e);
            return null;
        }
    }

    @Override
    String getType() {
        return "tick";
    }
}
