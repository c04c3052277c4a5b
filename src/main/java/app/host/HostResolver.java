package app.host;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * Name resolution and socket connects for the web share's outgoing connections, done with the
 * platform resolver.
 */
public final class HostResolver {
    private static final int CONNECT_TIMEOUT_MS = 15000;

    private HostResolver() {
    }

    /**
     * The platform resolver needs no set-up; kept as the start-up hook the library calls.
     */
    public static void resolve(Context context) {
    }

    public static String resolve(String host) throws IOException {
        return InetAddress.getByName(host).getHostAddress();
    }

    public static void connect(Socket socket, SocketAddress address) throws IOException {
        socket.connect(address, CONNECT_TIMEOUT_MS);
    }
}
