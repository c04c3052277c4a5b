/*
 * Client transport over an OkHttp WebSocket. connect opens the socket asynchronously and reports
 * the outcome once through the given callback; after that, text frames are passed to
 * handleMessage. The socket field is the only availability state: it is set in onOpen and cleared
 * on close or failure, so sendRequest fails at once while it is null.
 */
package websocket;

import androidx.annotation.Nullable;

import com.vivo.share.App;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import app.log.AppLog;

public class WebSocketClient extends WebSocketBase {

    private WebSocket socket;

    private class ClientListener extends WebSocketListener {

        /**
         * One-shot connect callback. Whichever of onOpen or onFailure runs first reports and
         * clears it under the listener's lock, so a failure after a successful open is not
         * reported again.
         */
        private ResultCallback2 callback;

        ClientListener(ResultCallback2 callback) {
            this.callback = callback;
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            AppLog.info("WebSocketClient", "onClosed: WebSocket: " + webSocket + ", code: " + code
                    + ", reason: " + reason);
            // reset drops pending requests without reporting them; its closeConnection call does
            // nothing when socket is already null.
            reset();
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            AppLog.info("WebSocketClient", "onClosing: WebSocket: " + webSocket  + ", code: "
                    + code + ", reason: " + reason);
            // The peer closed its side: answering its close leads to onClosed, and clearing
            // the socket makes later requests fail at once instead of waiting for a timeout.
            if (socket == webSocket) {
                closeConnection();
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
            AppLog.error("WebSocketClient", "onFailure: WebSocket: " + webSocket.request()
                    + ", response: " + response, t);
            // The field is cleared only if it still refers to this socket, so a failure on an old
            // socket does not drop a newer connection.
            if (socket == webSocket) socket = null;
            synchronized (this) {
                if (callback != null) {
                    callback.onResult(false, null);
                    callback = null;
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            AppLog.debug("WebSocketClient", "onMessage: WebSocket: " + webSocket + ", text: " + text);
            if (text != null) {
                handleMessage(text);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            // Binary frames are logged and otherwise ignored.
            AppLog.info("WebSocketClient", "onMessage: WebSocket: " + webSocket + ", bytes: " + bytes);
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            AppLog.info("WebSocketClient", "onOpen: WebSocket: " + webSocket + ", Response: "
                    + (response != null ? response.isSuccessful() : "null"));
            socket = webSocket;
            synchronized (this) {
                if (callback != null) {
                    callback.onResult(true, null);
                    callback = null;
                }
            }
        }
    }

    @Override
    public void closeConnection() {
        if (socket == null) {
            return;
        }
        // Code 1000 is the WebSocket normal-closure status. The field is cleared right away, so
        // isAvailable turns false without waiting for onClosed.
        socket.close(1000, "Shutdown gracefully by peer.");
        socket = null;
    }

    @Override
    public boolean isAvailable() {
        return socket != null;
    }

    @Override
    protected void sendRaw(String text) {
        // Text sent while unavailable is dropped silently; a pending request then ends through its
        // timeout.
        if (isAvailable()) {
            socket.send(text);
        }
    }

    public void connect(String url, ResultCallback2 callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        OkHttpClient client = App.getInstance().getHttpClient();
        // Each connect builds a new listener with its own callback; the connection cannot send
        // until onOpen stores the socket.
        client.newWebSocket(request, new ClientListener(callback));
    }
}
