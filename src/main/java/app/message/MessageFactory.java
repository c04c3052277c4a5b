/*
 * Lazily created singleton that turns received JSON text into typed messages and builds the
 * outgoing auth and tick messages. parse needs a top-level object with a string "type" and an
 * object "param", then picks the constructor by type.
 */
package app.message;

import org.json.JSONObject;

import app.log.AppLog;

public class MessageFactory {

    private static MessageFactory instance;

    private MessageFactory() {
    }

    public static MessageFactory getInstance() {
        synchronized (MessageFactory.class) {
            if (instance == null) {
                instance = new MessageFactory();
            }
        }
        return instance;
    }

    public BaseMessage parse(String content) {
        AppLog.debug("MessageFactory", "Converting: " + content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            String type = jsonObject.getString("type");
            JSONObject param = jsonObject.getJSONObject("param");
            switch (type) {
                case "auth":
                    return new AuthMessage(param);
                case "auth_res":
                    return new AuthResMessage(param);
                case "release":
                    return new ReleaseMessage(param);
                case "new_data":
                    return new NewDataMessage(param);
                case "tick":
                    return new TickMessage(param);
                default:
                    AppLog.warn("MessageFactory", "Unknown type: " + type);
                    return null;
            }
        } catch (Exception e) {
            AppLog.error("MessageFactory", "Parse message from string failed.", e);
            return null;
        }
    }

    /**
     * Unlike parse, this lets validation's IllegalArgumentException reach the caller.
     */
    public AuthMessage createAuthMessage(String identifier, String type) {
        return new AuthMessage(identifier, type);
    }

    public TickMessage createTickMessage() {
        return new TickMessage();
    }
}
