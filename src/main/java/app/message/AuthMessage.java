/*
 * Auth message carrying an identifier and a channel type. Both constructors, one from values and
 * one from a parsed param object, end in validate, so an instance always has a non-empty
 * identifier and a type of exactly "control" or "data". getParam rebuilds the param object that
 * BaseMessage.toString wraps.
 */
package app.message;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.AppLog;

public class AuthMessage extends BaseMessage {

    private String identifier;
    private String type;

    AuthMessage(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
        validate();
    }

    AuthMessage(JSONObject jsonObject) {
        try {
            identifier = jsonObject.getString("identifier");
            type = jsonObject.getString("type");
        } catch (Exception e) {
            AppLog.error("AuthMessage", "Parse parameter error.", e);
            throw new IllegalArgumentException(e);
        }
        validate();
    }

    private void validate() {
        boolean hasIdentifier = !TextUtils.isEmpty(identifier);
        boolean knownType = TextUtils.equals(type, "control") || TextUtils.equals(type, "data");
        if (!hasIdentifier || !knownType) {
            throw new IllegalArgumentException("Error argument: " + identifier + ", " + type);
        }
    }

    @Override
    JSONObject getParam() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identifier", identifier);
            jsonObject.put("type", type);
            return jsonObject;
        } catch (JSONException e) {
            AppLog.error("AuthMessage", "Error in getParam().", e);
            return null;
        }
    }

    @Override
    String getType() {
        return "auth";
    }
}
