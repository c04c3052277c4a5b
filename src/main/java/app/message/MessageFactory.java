package app.message;

import org.json.JSONObject;

import app.log.AppLog;

public class MessageFactory {

    private static MessageFactory _instance;

    private MessageFactory() {
    }

    public static MessageFactory getInstance() {
        synchronized (MessageFactory.class) {
            if (_instance == null) {
                _instance = new MessageFactory();
            }
        }
        return _instance;
    }

    /**
     * Returns null instead of throwing for bad JSON, a missing type or param, an unknown type, or
     * a failing message constructor, so callers must null-check.
     */
    public BaseMessage parse(String content2) {
        AppLog.debug("MessageFactory", "Converting: " + content2);
        try {
            JSONObject jsonObject = new JSONObject(content2);
            String type = jsonObject.getString("type");
            JSONObject param2 = jsonObject.getJSONObject("param");
            // These strings must match each class's getType so that parsed messages serialize back
            // under the same type.
            switch (type) {
                case "auth":
                    return new AuthMessage(param2);
                case "auth_res":
                    return new AuthResMessage(param2);
                case "release":
                    return new ReleaseMessage(param2);
                case "new_data":
                    return new NewDataMessage(param2);
                case "tick":
                    return new TickMessage(param2);
                default:
                    AppLog.warn("MessageFactory", "Unknown type: " + type);
                    return null;
            }
        } catch (Exception e) {
            AppLog.error("MessageFactory", "Parse message from string failed.", e);
            return null;
        }
    }

    public AuthMessage createAuthMessage(String identifier, String type) {
        return new AuthMessage(identifier, type);
    }

    public TickMessage createTickMessage() {
        return new TickMessage();
    }
}
