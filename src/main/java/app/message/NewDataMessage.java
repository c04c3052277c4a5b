/*
 * Incoming message naming one identifier, built only from a parsed param; a missing identifier
 * makes the constructor throw IllegalArgumentException, so parse returns null instead.
 */
package app.message;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.AppLog;

public class NewDataMessage extends BaseMessage {

    private String identifier;

    NewDataMessage(JSONObject jsonObject) {
        try {
            // Unlike AuthMessage, there is no emptiness check, so an empty string is accepted.
            identifier = jsonObject.getString("identifier");
        } catch (JSONException e) {
            AppLog.error("NewDataMessage", "Parse parameter error.", e);
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    JSONObject getParam() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identifier", identifier);
            return jsonObject;
        } catch (JSONException e) {
            AppLog.error("NewDataMessage", "Error in getParam().", e);
            return null;
        }
    }

    @Override
    String getType() {
        return "new_data";
    }

    public String getIdentifier() {
        return identifier;
    }
}
