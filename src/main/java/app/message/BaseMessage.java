package app.message;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.AppLog;

// {"type": "auth", "param": {"identifier":"xxxxxxxxxxxxxxxxxxxxxxxxxxxxxx", "type":"control"}}
// {"type": "auth_res", "param": {"result":true, "reason":"xxxx"}}
// {"type": "tick", "param": {"timestamp":1111111111111}}
// {"type": "release", "param": {"reason":"xxxxxxxx"}}
// {"type": "new_data", "param": {"identifier":"xxxxxxxxxxxxxxxxxxxxxxxxxxxxxx"}}

public abstract class BaseMessage {

    /**
     * These are package-private, so only classes in app.message can define message types.
     */
    abstract JSONObject getParam();

    abstract String getType();

    @NonNull
    @Override
    public String toString() {
        // Produces {"type": ..., "param": ...}. A null from getParam leaves out the "param" key,
        // and a JSONException gives an empty string.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", getType());
            jsonObject.put("param", getParam());
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.error("BaseMessage", "toString() failed.", e);
            return "";
        }
    }
}
