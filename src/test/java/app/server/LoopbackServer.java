package app.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.http.controller.ServerSslHandler;

import com.vivo.share.utils.SslContextFactory;
import com.vivo.share.utils.SslContextFactoryUtil;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpVersion;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.SocketFactory;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The transfer server for tests: started on 127.0.0.1 the way ShareLinkManager starts it, and plain
 * http requests to it that keep the main looper running while they wait. Another phone on the link is
 * another loopback address (127.0.0.2): it sends from there and serves there (Peer).
 */
public final class LoopbackServer {

    public static final class Reply {
        public int code;
        public byte[] body;

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private LoopbackServer() {
    }

    /** Starts the server on a free loopback port and returns the port. */
    public static int start() throws Exception {
        int port;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        HttpServer.setBindAddress("127.0.0.1");
        CountDownLatch started = new CountDownLatch(1);
        AtomicBoolean ok = new AtomicBoolean();
        HttpServer.getInstance().startAsyncWithRetry(5, port, success -> {
            ok.set(success);
            started.countDown();
        });
        assertTrue(started.await(10, TimeUnit.SECONDS));
        assertTrue(ok.get());
        return HttpServer.getInstance().getBoundPort();
    }

    public static Reply request(String method, String pathAndQuery, String body) throws Exception {
        return request("127.0.0.1", method,
                "http://127.0.0.1:" + HttpServer.getInstance().getBoundPort() + pathAndQuery, body);
    }

    /**
     * A request from the loopback address from to url, over http or https as the url says (https takes
     * any certificate, as the app's own clients do).
     */
    public static Reply request(String from, String method, String url, String body) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<Reply> future = executor.submit(() -> call(from, method, url, body));
            long deadline = System.currentTimeMillis() + 20000;
            while (!future.isDone() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return future.get(1, TimeUnit.SECONDS);
        } finally {
            executor.shutdownNow();
        }
    }

    private static Reply call(String from, String method, String url, String body) throws Exception {
        Request request = new Request.Builder().url(url)
                .method(method, body == null ? null : RequestBody.create(null, body)).build();
        try (Response response = SslContextFactory.createHttpClient(5, 15, 5, true).newBuilder()
                .socketFactory(new BoundSockets(from)).build().newCall(request).execute()) {
            Reply reply = new Reply();
            reply.code = response.code();
            reply.body = response.body().bytes();
            return reply;
        }
    }

    /** Unconnected sockets bound to one local address, the only kind OkHttp asks for. */
    private static final class BoundSockets extends SocketFactory {
        private final String address;

        BoundSockets(String address) {
            this.address = address;
        }

        @Override
        public Socket createSocket() throws java.io.IOException {
            Socket socket = new Socket();
            socket.bind(new InetSocketAddress(address, 0));
            return socket;
        }

        @Override
        public Socket createSocket(String host, int port) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Socket createSocket(InetAddress host, int port) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Another phone's transfer server on a free port of the given loopback address, http and https on one
     * port as the app's server serves them. It answers every request as that server answers a posted
     * task and keeps the last request.
     */
    public static final class Peer {
        public final int port;
        public volatile String uri;
        public volatile String body;
        private final NioEventLoopGroup group = new NioEventLoopGroup(1);

        public Peer(String address) throws Exception {
            Channel channel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel channel) {
                            channel.pipeline().addLast(new ServerSslHandler(SslContextFactoryUtil.getNettySslContext()),
                                    new HttpServerCodec(), new HttpObjectAggregator(1 << 20), new Answer());
                        }
                    }).bind(address, 0).sync().channel();
            port = ((InetSocketAddress) channel.localAddress()).getPort();
        }

        public void stop() {
            group.shutdownGracefully();
        }

        private final class Answer extends SimpleChannelInboundHandler<FullHttpRequest> {
            @Override
            protected void channelRead0(ChannelHandlerContext context, FullHttpRequest request) {
                body = request.content().toString(StandardCharsets.UTF_8);
                uri = request.getUri();
                FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK,
                        Unpooled.copiedBuffer("{\"status\":0,\"error\":\"sucess\"}", StandardCharsets.UTF_8));
                HttpHeaders.setContentLength(response, response.content().readableBytes());
                context.writeAndFlush(response);
            }
        }
    }
}
