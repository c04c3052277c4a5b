/*
 * Stand-in for the cloud relay server of the web share (the maker's server, which can't be had).
 * It carries a PC browser's requests to the phone's page server when the two are not on one
 * network, speaking what the phone's client sends and expects:
 * - a TLS web socket at /ws/ps (the phone connects to the host of the scanned code): JSON text
 *   frames {"type", "data"}; data the relay sends is a JSON string. type_auth (the address and port
 *   of the phone's page server) is decided from the addresses the relay sees: a phone that comes
 *   from the address of the browser that was shown the code is on the browser's network and gets no
 *   answer, and that browser is sent on to the phone's page server; any other phone is answered
 *   with type_notify_cloud (the account's cloud quota, maxAmount). type_tick is answered with
 *   type_tick_res, query_transmit_allow with query_transmit_allow_res (ok, file_too_large or
 *   remain_run_out against the quota and the bytes relayed so far); type_cloud_connect opens the
 *   relay to browsers; disconnect releases the phone.
 * - a TLS tunnel port (psp of the scanned code): frames of a 4-byte big-endian length and UTF-8 JSON
 *   {"type", "param"}. An auth of type control with the session id of the code opens the command
 *   link (auth_res, then a tick every few seconds that the phone answers); for each browser
 *   connection the relay sends new_data with a fresh id, and the phone's auth of type data with that
 *   id opens the tunnel that carries the browser's bytes; release ends the command link.
 * - a plain port for browsers: a browser on the phone's network is redirected to the phone's page
 *   server; once the phone has made the cloud connection, each connection is tunnelled to the
 *   phone's page server; otherwise the browser gets the relay's page, the address of a new session
 *   to show as a QR code.
 * Run: java relayserver.RelayServer KEYSTORE.p12 PASSWORD [HOST [WSS_PORT TUNNEL_PORT BROWSER_PORT]];
 * it prints the browser's address.
 */
package relayserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.handler.ssl.SslHandler;

public class RelayServer {
    private static final long TICK_MS = 5000;
    private static final long DATA_WAIT_MS = 10000;

    private final SSLContext ssl;
    private final long quota;
    private final AtomicLong relayed = new AtomicLong();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final Map<String, LinkedBlockingQueue<Socket>> pendingData = new ConcurrentHashMap<>();
    private final List<String> events = new ArrayList<>();
    private final List<Socket> open = Collections.synchronizedList(new ArrayList<Socket>());
    private String host;
    private int tunnelPort;
    private EventLoopGroup group;
    private Channel wsServer;
    private ServerSocket tunnelServer;
    private ServerSocket browserServer;
    private volatile ControlLink control;
    private volatile boolean cloudConnected;
    /** The address of the browser that was last shown a code. */
    private volatile String codeBrowser;
    /** The address the phone's web socket comes from. */
    private volatile String phoneAddress;
    /** The phone's page server ("host:port") while the phone is on the browser's network. */
    private volatile String lanTarget;

    public RelayServer(SSLContext ssl, long quota) {
        this.ssl = ssl;
        this.quota = quota;
    }

    public static void main(String[] args) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, args[1].toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, args[1].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        RelayServer server = new RelayServer(ssl, 1L << 30);
        String host = args.length > 2 ? args[2] : "127.0.0.1";
        if (args.length > 5) {
            server.start(host, Integer.parseInt(args[3]), Integer.parseInt(args[4]), Integer.parseInt(args[5]));
        } else {
            server.start(host, 443, 8444, 8480);
        }
        System.out.println("Browser: http://" + host + ":" + server.getBrowserPort() + "/ (shows the code to scan)");
    }

    /**
     * Port 0 picks a free port; the ports in use are then read from the getters and the scan URL.
     */
    public void start(String host, int wssPort, int tunnelPort, int browserPort) throws Exception {
        this.host = host;
        InetAddress address = InetAddress.getByName(host);
        tunnelServer = ssl.getServerSocketFactory().createServerSocket(tunnelPort, 50, address);
        this.tunnelPort = tunnelServer.getLocalPort();
        browserServer = new ServerSocket(browserPort, 50, address);
        group = new NioEventLoopGroup(1);
        wsServer = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        SSLEngine engine = ssl.createSSLEngine();
                        engine.setUseClientMode(false);
                        // The phone's netty 4.0 client handles TLS 1.2, not 1.3.
                        engine.setEnabledProtocols(new String[]{"TLSv1.2"});
                        ch.pipeline().addLast(new SslHandler(engine), new HttpServerCodec(),
                                new HttpObjectAggregator(65536), new WebSocketServerProtocolHandler("/ws/ps"),
                                new PhoneHandler());
                    }
                }).bind(address, wssPort).sync().channel();
        accept(tunnelServer, true);
        accept(browserServer, false);
    }

    public int getWssPort() {
        return ((InetSocketAddress) wsServer.localAddress()).getPort();
    }

    public int getBrowserPort() {
        return browserServer.getLocalPort();
    }

    /**
     * A new session, as the relay's page shows one to a browser in a QR code.
     */
    private String newSession() {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.add(id);
        return id;
    }

    private String scanUrl(String session) {
        return "http://webshare.example/?webconnectid=" + session + "&psh=" + host + "&psp=" + tunnelPort
                + "&psid=" + session;
    }

    /**
     * Waits until the relay has seen the event ("ws:" plus a web socket message type, once acted on,
     * "control:" or "data:" plus a tunnel message type), true if it came in time.
     */
    public boolean awaitEvent(String event, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (events) {
            while (!events.contains(event)) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                events.wait(left);
            }
            return true;
        }
    }

    public void stop() {
        cloudConnected = false;
        closeQuietly(tunnelServer);
        closeQuietly(browserServer);
        synchronized (open) {
            for (Socket socket : open) {
                closeQuietly(socket);
            }
        }
        if (group != null) {
            wsServer.close();
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        }
    }

    private void event(String event) {
        synchronized (events) {
            events.add(event);
            events.notifyAll();
        }
    }

    private void accept(final ServerSocket server, final boolean tunnel) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        open.add(socket);
                        Thread worker = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (tunnel) {
                                    serveTunnel(socket);
                                } else {
                                    serveBrowser(socket);
                                }
                            }
                        }, "relay-conn");
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, tunnel ? "relay-tunnel" : "relay-browser");
        thread.setDaemon(true);
        thread.start();
    }

    private void serveTunnel(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            JsonObject auth = readFrame(in);
            JsonObject param = auth.getAsJsonObject("param");
            String kind = param.get("type").getAsString();
            String id = param.get("identifier").getAsString();
            event(kind + ":" + auth.get("type").getAsString());
            if ("control".equals(kind) && sessions.contains(id)) {
                ControlLink link = new ControlLink(socket);
                link.send("auth_res", result(true, ""));
                control = link;
                link.run(in);
            } else if ("data".equals(kind) && pendingData.containsKey(id)) {
                new ControlLink(socket).send("auth_res", result(true, ""));
                pendingData.get(id).add(socket);
            } else {
                new ControlLink(socket).send("auth_res", result(false, "unknown identifier"));
                socket.close();
            }
        } catch (Exception e) {
            closeQuietly(socket);
        }
    }

    private void serveBrowser(Socket browser) {
        ControlLink link = control;
        String id = UUID.randomUUID().toString();
        LinkedBlockingQueue<Socket> handOver = new LinkedBlockingQueue<>();
        pendingData.put(id, handOver);
        try {
            String from = browser.getInetAddress().getHostAddress();
            String target = lanTarget;
            if (target != null && from.equals(phoneAddress)) {
                answer(browser, "302 Found\r\nLocation: http://" + target + "/", "");
                return;
            }
            if (!cloudConnected || link == null) {
                codeBrowser = from;
                answer(browser, "200 OK\r\nContent-Type: text/plain; charset=utf-8", scanUrl(newSession()));
                return;
            }
            JsonObject param = new JsonObject();
            param.addProperty("identifier", id);
            link.send("new_data", param);
            Socket data = handOver.poll(DATA_WAIT_MS, TimeUnit.MILLISECONDS);
            if (data == null) {
                browser.close();
                return;
            }
            pipe(browser, data, false);
            pipe(data, browser, true);
        } catch (Exception e) {
            closeQuietly(browser);
        } finally {
            pendingData.remove(id);
        }
    }

    /**
     * Reads the browser's request head, answers with the status line's rest and headers given and
     * the body, and closes.
     */
    private static void answer(Socket browser, String statusAndHeaders, String body) throws IOException {
        browser.setSoTimeout((int) DATA_WAIT_MS);
        InputStream in = browser.getInputStream();
        int last = 0;
        int c;
        while (last != 0x0D0A0D0A && (c = in.read()) != -1) {
            last = last << 8 | c;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        browser.getOutputStream().write(("HTTP/1.1 " + statusAndHeaders + "\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        browser.getOutputStream().write(bytes);
        browser.close();
    }

    private void pipe(final Socket from, final Socket to, final boolean count) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        out.flush();
                        if (count) {
                            relayed.addAndGet(n);
                        }
                    }
                } catch (IOException ignored) {
                    // One side closed.
                }
                closeQuietly(from);
                closeQuietly(to);
            }
        }, "relay-pipe");
        thread.setDaemon(true);
        thread.start();
    }

    private static JsonObject result(boolean ok, String reason) {
        JsonObject param = new JsonObject();
        param.addProperty("result", ok);
        param.addProperty("reason", reason);
        return param;
    }

    private static JsonObject readFrame(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new Gson().fromJson(new String(bytes, StandardCharsets.UTF_8), JsonObject.class);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
            // Already closed.
        }
    }

    /**
     * A phone's command link: ticks out, the phone's ticks back, new_data and release.
     */
    private final class ControlLink {
        private final Socket socket;

        ControlLink(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(String type, JsonObject param) throws IOException {
            JsonObject message = new JsonObject();
            message.addProperty("type", type);
            message.add("param", param);
            byte[] bytes = message.toString().getBytes(StandardCharsets.UTF_8);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
        }

        void run(DataInputStream in) throws IOException {
            Thread ticker = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (!socket.isClosed()) {
                            JsonObject param = new JsonObject();
                            param.addProperty("timestamp", System.currentTimeMillis());
                            send("tick", param);
                            Thread.sleep(TICK_MS);
                        }
                    } catch (Exception ignored) {
                        // The link closed.
                    }
                }
            }, "relay-tick");
            ticker.setDaemon(true);
            ticker.start();
            try {
                while (true) {
                    event("control:" + readFrame(in).get("type").getAsString());
                }
            } finally {
                if (control == this) {
                    control = null;
                }
                socket.close();
            }
        }

        void release(String reason) {
            try {
                JsonObject param = new JsonObject();
                param.addProperty("reason", reason);
                send("release", param);
            } catch (IOException ignored) {
                // Already gone.
            }
            closeQuietly(socket);
        }
    }

    /**
     * The phone's web socket.
     */
    private final class PhoneHandler extends SimpleChannelInboundHandler<TextWebSocketFrame> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, TextWebSocketFrame frame) {
            JsonObject message = new Gson().fromJson(frame.text(), JsonObject.class);
            String type = message.get("type").getAsString();
            JsonObject data = message.has("data") && message.get("data").isJsonObject()
                    ? message.getAsJsonObject("data") : new JsonObject();
            JsonObject answer = new JsonObject();
            switch (type) {
                case "type_auth":
                    cloudConnected = false;
                    phoneAddress = ((InetSocketAddress) ctx.channel().remoteAddress()).getAddress().getHostAddress();
                    if (phoneAddress.equals(codeBrowser) && data.has("ip") && data.has("port")) {
                        lanTarget = data.get("ip").getAsString() + ":" + data.get("port").getAsInt();
                    } else {
                        lanTarget = null;
                        answer.addProperty("maxAmount", quota);
                        send(ctx, "type_notify_cloud", answer);
                    }
                    break;
                case "type_tick":
                    send(ctx, "type_tick_res", answer);
                    break;
                case "query_transmit_allow":
                    long size = data.has("fileSize") ? data.get("fileSize").getAsLong() : 0;
                    long remain = Math.max(0, quota - relayed.get());
                    answer.addProperty("resStatus", size > quota ? "file_too_large" : size > remain ? "remain_run_out" : "ok");
                    answer.addProperty("maxAmount", quota);
                    answer.addProperty("retainAmount", remain);
                    answer.addProperty("filelength", size);
                    send(ctx, "query_transmit_allow_res", answer);
                    break;
                case "type_cloud_connect":
                    cloudConnected = true;
                    break;
                case "disconnect":
                    cloudConnected = false;
                    lanTarget = null;
                    ControlLink link = control;
                    if (link != null) {
                        link.release("phone disconnected");
                    }
                    ctx.close();
                    break;
                default:
                    // Notices meant for the relay's own page (downloads, recent files, cancel).
                    break;
            }
            event("ws:" + type);
        }

        private void send(ChannelHandlerContext ctx, String type, JsonObject data) {
            JsonObject message = new JsonObject();
            message.addProperty("type", type);
            message.addProperty("data", data.toString());
            ctx.writeAndFlush(new TextWebSocketFrame(message.toString()));
        }
    }
}
