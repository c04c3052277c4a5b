/*
 * Incoming release message holding a reason string, built only from a parsed param; with no
 * getter, the reason is reachable only through toString's JSON.
 */
package app.message;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.AppLog;

public class ReleaseMessage extends BaseMessage {

    private String reason;

    ReleaseMessage(JSONObject jsonObject) {
        try {
            reason = jsonObject.getString("reason");
        } catch (Exception e) {
            AppLog.error("ReleaseMessage", "Parse parameter error.", e);
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    JSONObject getParam() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reason", reason);
            return jsonObject;
        } catch (JSONException e) {
            AppLog.error("ReleaseMessage", "Error in getParam().", e);
            return null;
        }
    }

    @Override
    String getType() {
        return "release";
    }
}
