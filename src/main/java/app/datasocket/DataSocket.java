/*
 * Carries one data channel: an SSL socket is connected to a proxy address and sends a
 * length-prefixed JSON authorization message for the data id, and a background thread reads the
 * single framed reply. On a positive AuthResMessage, a plain socket is opened to the constructor's
 * server address, and two RedirectThreads copy bytes in each direction between the two sockets.
 * Both threads share one close listener, so both sockets are closed and the ports reported to
 * LanDiscovery only after both directions have stopped. Callers construct the object and then call
 * connect from a worker thread; close checks for a missing local socket.
 */
package app.datasocket;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.log.AppLog;
import app.message.AuthResMessage;
import app.message.BaseMessage;
import app.message.MessageFactory;
import app.host.HostResolver;
import app.discovery.LanDiscovery;
import app.redirect.CloseListener;
import app.redirect.RedirectThread;


import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Authorizes a data id over an SSL proxy socket and then redirects its traffic to a local socket.
 */
public class DataSocket {
    /**
     * Sent in the authorization message and embedded in log tags and redirect thread names.
     */
    private String dataId;
    /**
     * Connected to by the plain local socket once authorization succeeds.
     */
    private SocketAddress serverAddress;
    /**
     * Created unconnected in the constructor and connected in connect; closed on a rejected or
     * malformed reply, a failed send, a redirect setup error, or when both redirect directions
     * stop.
     */
    private SSLSocket proxySocket;
    /**
     * Stays null until startRedirect runs, which is why close checks it.
     */
    private Socket localSocket;
    private SocketAddress targetAddress;

    /**
     * The socket is created unconnected here and is connected later in connect; a factory failure
     * is rethrown unchecked so the constructor declares no exceptions.
     */
    public DataSocket(@NonNull String dataId, @NonNull SocketAddress serverAddress) {
        // TextUtils.isEmpty rejects both null and the empty string, whatever the NonNull
        // annotation promises.
        if(TextUtils.isEmpty(dataId)) {
            throw new IllegalArgumentException("Data id can't be empty.");
        }
        try {
            proxySocket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        this.dataId = dataId;
        this.serverAddress = serverAddress;
    }

    /**
     * Frames the request as a four-byte big-endian length followed by the UTF-8 JSON bytes; the
     * length counts bytes, not characters, so a 10-character message with one two-byte character
     * is sent with length 11.
     */
    private void sendMessage(String dataId) throws Exception{
        MessageFactory mf = MessageFactory.getInstance();
        BaseMessage message = mf.createAuthMessage(dataId, "data");
        String jsonMessage = message.toString();
        if(TextUtils.isEmpty(jsonMessage)) throw new RuntimeException("Empty message.");
        byte[] messageBytes = jsonMessage.getBytes(StandardCharsets.UTF_8);
        // The wrapper is left open, since closing it would close the proxy socket itself.
        DataOutputStream dos = new DataOutputStream(proxySocket.getOutputStream());
        dos.writeInt(messageBytes.length);
        dos.write(messageBytes);
    }

    /**
     * Runs on the reply-reading thread, and only after a positive auth result, so the local
     * connection is made only for authorized data ids.
     */
    private void startRedirect() {
        try {
            localSocket = new Socket();
            // The local end connects to the address given to the constructor, while the proxy end
            // was connected to the address passed to connect.
            localSocket.connect(serverAddress);
            InputStream proxyIn = proxySocket.getInputStream();
            InputStream localIn = localSocket.getInputStream();
            OutputStream proxyOut = proxySocket.getOutputStream();
            OutputStream localOut = localSocket.getOutputStream();
            
            // Both ports are read while the local socket is still open, before the threads start,
            // and the listener later passes them to LanDiscovery.report.
            int localPort = localSocket.getLocalPort();
            int port = localSocket.getPort();

            // The first onClose flips closedWays from false to true and only logs; the second call
            // fails compareAndSet, finds the flag true, closes both sockets and reports the ports.
            CloseListener closeListener = new CloseListener() {
                private AtomicBoolean closedWays = new AtomicBoolean(false);

                @Override
                public void onClose() {
                    AppLog.warn(getTag(), "Redirect stopped.");
                    if (closedWays.compareAndSet(false, true)) {
                        AppLog.warn(getTag(), "One way closed, waiting another way.");
                    } else if(closedWays.get()) {
                        AppLog.warn(getTag(), "Both way closed, close socket.");
                        close();
                        LanDiscovery.report(2, localPort, port);
                    }
                }
            };
            // proxyToLocal copies proxy input to local output and localToProxy does the reverse;
            // the data id in each thread name tells parallel redirects apart.
            RedirectThread proxyToLocal = new RedirectThread(proxyIn, localOut, "r2l_" + dataId).setCloseListener(closeListener);
            RedirectThread localToProxy = new RedirectThread(localIn, proxyOut, "l2r_" + dataId).setCloseListener(closeListener);
            proxyToLocal.start();
            localToProxy.start();
        } catch (Exception e) {
            // A failed local connect or stream lookup closes both sockets rather than leaving the
            // authorized proxy side open with no partner.
            AppLog.error(getTag(), "Create redirect thread failed.", e);
            close();
        }
    }

    private String getTag() {
        // A per-id tag keeps the logs of concurrent data sockets apart.
        return "DataSocket_" + dataId;
    }

    private void waitForAuth() throws IOException {
        // The stream is obtained on the caller's thread, so a failure here propagates out of
        // connect before any auth message is sent.
        DataInputStream dis = new DataInputStream(proxySocket.getInputStream());
        // The reply is read on its own thread, so connect returns without waiting for
        // authorization.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // In this thread, close proxy socket if auth failed.
                byte[] tempBuffer = new byte[1024*1024];
                try {
                    // Reads exactly one length-prefixed reply; a negative length or one above the
                    // 1048576-byte buffer makes readFully throw, and the catch turns that into a
                    // full close.
                    int length = dis.readInt();
                    dis.readFully(tempBuffer, 0, length);
                    String json = new String(tempBuffer, 0, length, StandardCharsets.UTF_8);
                    BaseMessage message = MessageFactory.getInstance().parse(json);
                    // A non-auth message or a rejection closes only the proxy socket, because the
                    // local socket has not been opened yet.
                    if(message instanceof AuthResMessage) {
                        boolean result = ((AuthResMessage) message).getResult();
                        String reason = ((AuthResMessage) message).getReason();
                        if(result) {
                            AppLog.info(getTag(), "Data socket authorized.");
                            startRedirect();
                        } else {
                            AppLog.error(getTag(), "Data socket authorize failed, reason: " + reason);
                            proxySocket.close();
                        }
                    } else {
                        AppLog.error(getTag(), "Error type of message: " + message);
                        proxySocket.close();
                    }
                } catch (Exception e) {
                    AppLog.error(getTag(), "Read failed. maybe the socket is closed or the data is in " +
                            "a wrong format.", e);
                    close();
                }
            }
        }).start();
    }

    @WorkerThread
    public void close() {
        AppLog.info(getTag(), "Close data socket.");
        // Each socket is closed in its own try, so a failure on the local one still lets the proxy
        // one close.
        try {
            if (localSocket != null) localSocket.close();
        } catch (IOException e) {
            AppLog.warn(getTag(), "Close failed: local socket.", e);
        }
        try {
            proxySocket.close();
        } catch (IOException e) {
            AppLog.warn(getTag(), "Close failed: proxy socket.", e);
        }
    }

    @WorkerThread
    public void connect(SocketAddress socketAddress) throws IOException {
        this.targetAddress = socketAddress;
        HostResolver.connect(proxySocket, socketAddress);
        // The reply reader is started before the request is written, so it is already waiting when
        // the server answers.
        waitForAuth();
        AppLog.info(getTag(), "Connected, sending auth message.");
        AppLog.info(getTag(), "DataSocket's port:"+proxySocket.getPort() + ", localPort:"+ proxySocket.getLocalPort());
        try {
            sendMessage(dataId);
        } catch (Exception e) {
            // Closing the proxy socket also makes the waiting reader fail, and its catch then
            // calls close.
            AppLog.warn(getTag(), "Send authorization message failed.", e);
            proxySocket.close();
        }
    }
}
