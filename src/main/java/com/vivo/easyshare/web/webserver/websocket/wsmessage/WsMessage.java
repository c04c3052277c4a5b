package com.vivo.easyshare.web.webserver.websocket.wsmessage;

/**
 * One JSON message on the relay server's web socket: a type and its data.
 */
public class WsMessage<T> {
    private String type;
    private T data;

    public WsMessage(String type, T data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "WsMessage{type=" + type + ", data=" + data + '}';
    }
}
