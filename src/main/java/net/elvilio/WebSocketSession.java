/*
 * Abstracts a WebSocket connection: peer address, text sending and session context.
 */
package net.elvilio;

import app.session.SessionContext;

public interface WebSocketSession {
    String getRemoteAddress();

    void sendText(String text);

    SessionContext getPeer();
}
