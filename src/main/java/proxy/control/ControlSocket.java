package proxy.control;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import app.host.HostResolver;
import app.log.AppLog;
import app.message.AuthResMessage;
import app.message.BaseMessage;
import app.message.MessageFactory;
import app.message.NewDataMessage;
import app.message.ReleaseMessage;
import app.message.TickMessage;

/**
 * The command connection to the relay server: it authorizes with the client id, then waits for the
 * server to ask for data sockets. Messages are length-prefixed JSON, as on the data sockets.
 */
public class ControlSocket {
    private static final String TAG = "ControlSocket";
    private final String clientId;
    private final ControlSocketListener listener;
    private volatile SSLSocket socket;
    private volatile boolean closing;

    public ControlSocket(String clientId, ControlSocketListener listener) {
        this.clientId = clientId;
        this.listener = listener;
    }

    public void connect(SocketAddress address) throws IOException {
        socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
        // A disconnect that came before the socket existed had nothing to close.
        if (closing) {
            throw new IOException("Disconnected before connect.");
        }
        HostResolver.connect(socket, address);
        try {
            send(MessageFactory.getInstance().createAuthMessage(clientId, "control"));
        } catch (IOException e) {
            closeSocket();
            throw e;
        }
        DataInputStream in = new DataInputStream(socket.getInputStream());
        boolean authorized = false;
        try {
            while (true) {
                byte[] buffer = new byte[in.readInt()];
                in.readFully(buffer);
                BaseMessage message = MessageFactory.getInstance().parse(new String(buffer, StandardCharsets.UTF_8));
                if (message instanceof AuthResMessage) {
                    authorized = ((AuthResMessage) message).getResult();
                    if (!authorized) {
                        listener.onConnectFailed(((AuthResMessage) message).getReason());
                        socket.close();
                        return;
                    }
                    listener.onConnected();
                } else if (message instanceof NewDataMessage) {
                    listener.onNewDataSocket(((NewDataMessage) message).getIdentifier());
                } else if (message instanceof TickMessage) {
                    send(MessageFactory.getInstance().createTickMessage());
                } else if (message instanceof ReleaseMessage) {
                    closing = true;
                    socket.close();
                    listener.onDisconnected(true);
                    return;
                }
            }
        } catch (IOException e) {
            AppLog.warn(TAG, "Control socket closed: " + e.getMessage());
            closeSocket();
            if (authorized || closing) {
                listener.onDisconnected(closing);
            } else {
                listener.onConnectFailed(String.valueOf(e.getMessage()));
            }
        }
    }

    public void disconnect() {
        closing = true;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            AppLog.warn(TAG, "Close failed.", e);
        }
    }

    private void closeSocket() {
        try {
            socket.close();
        } catch (IOException e) {
            AppLog.warn(TAG, "Close failed.", e);
        }
    }

    private synchronized void send(BaseMessage message) throws IOException {
        byte[] bytes = message.toString().getBytes(StandardCharsets.UTF_8);
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }
}
