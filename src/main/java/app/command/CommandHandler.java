package app.command;

import app.channel.WebController;
import app.util.LogUtils;
import net.elvilio.WebSocketSession;

/**
 * Text frames from the page's web socket other than the language request. "close" from the bound
 * browser ends the session; anything else is logged.
 */
public final class CommandHandler {
    private CommandHandler() {
    }

    public static void handle(String message, WebSocketSession session) {
        if ("close".equals(message) && WebController.getInstance().isClientAddress(session.getRemoteAddress())) {
            WebController.getInstance().disconnect();
            return;
        }
        LogUtils.logWarnWithTag("CommandHandler", "unknown command from " + session.getRemoteAddress() + ": " + message);
    }
}
