/*
 * Supplies the transport for BaseWebSocket using an OkHttp WebSocket. connect() opens the socket
 * asynchronously, and the listener stores it on open, which makes isAvailable() true. The connect
 * callback is then told of success in onOpen or failure in onFailure, at most once. Incoming text
 * frames go to BaseWebSocket.onMessage, and binary frames are only logged. A close from the peer
 * clears the socket, and onClosed then runs close() to drop pending actions.
 */
package com.vivo.share.transfer.websocket;

import logging.Logger;

import com.vivo.share.App;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketClient extends BaseWebSocket {
    private static final String TAG = "WebSocketClient";
    /**
     * Set only in onOpen; null means not connected, and every send is dropped while it is null.
     */
    private WebSocket mWebSocket;

    public void connect(String url, ActionListener callback) {

        Request request = new Request.Builder().url(url).build();
        // Returns at once; the socket returned here is not kept, and the result arrives through
        // the listener.
        App.getInstance().getHttpClient().newWebSocket(request, new MyWebSocketListener(callback));
    }

    @Override
    public void disconnect() {
        if (mWebSocket == null) return;

        // 1000 is the normal-closure code of the WebSocket standard.
        mWebSocket.close(1000, "Shutdown gracefully by peer.");
        mWebSocket = null;
    }

    @Override
    public boolean isAvailable() {
        return mWebSocket != null;
    }

    @Override
    protected void sendMessage(String msg) {
        // Frames sent while disconnected are dropped silently; a pending action then fails through
        // its timeout.
        if (isAvailable()) {
            mWebSocket.send(msg);
        }
    }

    private class MyWebSocketListener extends WebSocketListener {

        /**
         * Nulled after the first report, so onOpen and onFailure together call it at most once.
         */
        private ActionListener mListener;
        MyWebSocketListener(ActionListener listener) {
            mListener = listener;
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Logger.debug(TAG, "onClosed: WebSocket: " + webSocket
                    + ", code: " + code + ", reason: " + reason);
            // close() ends in disconnect(), which returns early if the socket was already cleared
            // in onClosing.
            WebSocketClient.this.close();
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            Logger.debug(TAG, "onClosing: WebSocket: " + webSocket
                    + ", code: " + code + ", reason: " + reason);
            // The peer closed its side: answering its close leads to onClosed, and clearing
            // the socket makes later actions fail at once instead of waiting for a timeout.
            if (mWebSocket == webSocket) {
                disconnect();
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Logger.error(TAG, "onFailure: WebSocket: " + webSocket.request()
                    + ", response: " + response, t);
            // Compares with the stored socket so that a failure of an older socket does not clear
            // a newer one.
            if (mWebSocket == webSocket) mWebSocket = null;
            synchronized (this) {
                if (mListener != null) {
                    mListener.onResult(false, null);
                    mListener = null;
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Logger.info(TAG, "onMessage: WebSocket: " + webSocket + ", text: " + text);
            if (text != null) {
                WebSocketClient.this.onMessage(text);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            Logger.debug(TAG, "onMessage: WebSocket: " + webSocket + ", bytes: " + bytes);
        }

        @Override
        public void onOpen(WebSocket ws, Response res) {
            Logger.debug(TAG, "onOpen: WebSocket: " + ws
                    + ", Response: " + (res != null ? res.isSuccessful() : "null"));
            // Stored before the callback runs, so the callback can send actions at once.
            mWebSocket = ws;
            synchronized (this) {
                if (mListener != null) {
                    mListener.onResult(true, null);
                    mListener = null;
                }
            }
        }
    }
}
