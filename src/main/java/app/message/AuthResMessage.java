/*
 * Reply to an auth message, built only from a parsed param: result is required, so a missing one
 * makes the constructor throw, while reason may be absent.
 */
package app.message;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.AppLog;

public class AuthResMessage extends BaseMessage {

    private boolean result;
    private String reason;

    AuthResMessage(JSONObject jsonObject) {
        try {
            result = jsonObject.getBoolean("result");
            // optString falls back to an empty string when reason is absent, so getReason never
            // returns null for a parsed message.
            reason = jsonObject.optString("reason");
        } catch (JSONException e) {
            AppLog.error("AuthResMessage", "Parse parameter error.", e);
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    JSONObject getParam() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", result);
            jsonObject.put("reason", reason);
            return jsonObject;
        } catch (JSONException e) {
            AppLog.error("AuthResMessage", "Error in getParam().", e);
            return null;
        }
    }

    @Override
    String getType() {
        return "auth_res";
    }

    public String getReason() {
        return reason;
    }

    public boolean getResult() {
        return result;
    }
}
