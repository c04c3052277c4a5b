/*
 * Runs the embedded HTTP server as a process-wide singleton on port 55888. start() configures a
 * Netty bootstrap with one accepting thread and a worker group, and installs
 * HttpChannelInitializer for each accepted connection. It then binds and adds the listening
 * channel to a static channel group. stop() closes that group, which fires the close listener set
 * in start(); that listener shuts down both event loop groups. The running flag becomes true only
 * in the bind-success listener and is cleared by stop() and by that close listener.
 */
package app.channel;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.FutureListener;
import io.netty.util.concurrent.ImmediateEventExecutor;

import app.util.LogUtils;

public class HttpServer {

    private static final boolean SSL_ENABLED = System.getProperty("ssl") != null;
    /**
     * Uses ImmediateEventExecutor, so the group's close future completes on whichever thread
     * finishes the last close; stop() can wait on it from its own thread.
     */
    private static final ChannelGroup CHANNELS = new DefaultChannelGroup("SERVER-CHANNEL", ImmediateEventExecutor.INSTANCE);
    /**
     * Written by the bind listener and the close listener on event-loop threads, and by stop() on
     * the caller's thread.
     */
    private boolean running = false;

    private HttpServer() {

    }

    /**
     * INSTANCE is created the first time getInstance touches this class, and JVM class
     * initialisation runs only once.
     */
    private static final class InstanceHolder {
        private static final HttpServer INSTANCE = new HttpServer();
    }

    /**
     * 获取该Http Server实例
     */
    public static final HttpServer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 停止http服务
     */
    public void stop() {
        LogUtils.logDebugWithTag("WebHttpServer",
                "shutdown sync");
        // Waits, ignoring interrupts, until every channel in the group has closed. Closing the
        // listening channel fires the closeFuture listener in start(), which shuts down the event
        // loop groups.
        CHANNELS.close().awaitUninterruptibly();
        running = false;
    }

    /**
     * 启动http服务
     */
    public void start() {
        final int port = 55888;
        try {
            // Netty's pooled allocator reads maxOrder when its class initialises, so this setting
            // counts only if that has not happened yet. With Netty's default 8 KiB page, order 6
            // gives chunks of 8192 << 6 = 524,288 bytes.
            System.setProperty("io.netty.allocator.maxOrder", String.valueOf(6));
            System.setProperty("java.net.preferIPv4Stack", String.valueOf(true));
            final ServerBootstrap serverBootstrap = new ServerBootstrap();
            // The first group, with one thread, accepts connections; the second, at its default
            // size, serves the accepted channels.
            serverBootstrap.group(new NioEventLoopGroup(1), new NioEventLoopGroup())
                    .channel(NioServerSocketChannel.class)
                    .option(ChannelOption.SO_BACKLOG, 1024)     // 设置连接队列长度
                    .option(ChannelOption.SO_REUSEADDR, true)
                    .option(ChannelOption.SO_RCVBUF, 1024 * 512)
                    .option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT)
                    .handler(new LoggingHandler(LogLevel.ERROR))
                    .childHandler(new HttpChannelInitializer())
                    .childOption(ChannelOption.SO_KEEPALIVE, true)              // 设置长连接
                    .childOption(ChannelOption.TCP_NODELAY, true)
                    .childOption(ChannelOption.SO_SNDBUF, 1024 * 512)
                    .childOption(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT);
            LogUtils.logInfo("PooledByteBufAllocator  isDirectBufferPooled " + PooledByteBufAllocator.DEFAULT.isDirectBufferPooled());
            LogUtils.logInfo("PooledByteBufAllocator  numDirectArenas " + PooledByteBufAllocator.DEFAULT.numDirectArenas());
            LogUtils.logInfo("PooledByteBufAllocator  numHeapArenas " + PooledByteBufAllocator.DEFAULT.numHeapArenas());
            LogUtils.logInfo("PooledByteBufAllocator  numThreadLocalCaches " + PooledByteBufAllocator.DEFAULT.numThreadLocalCaches());
            LogUtils.logInfo("PooledByteBufAllocator  normalCacheSize " + PooledByteBufAllocator.DEFAULT.normalCacheSize());
            // All interfaces, so the PC's browser reaches it; the property "webshare.host" names the
            // one address to listen on instead (127.0.0.1 keeps the page on this device).
            final String host = System.getProperty("webshare.host");
            // Binding is asynchronous. channel() returns the server channel at once, before the
            // bind finishes, so the close listener and the group registration below are set up
            // even if the bind later fails. On failure the listener shuts down both groups.
            final Channel ch = (host == null ? serverBootstrap.bind(port) : serverBootstrap.bind(host, port)).addListener(new FutureListener<Void>() {
                @Override
                public void operationComplete(Future<Void> future) throws Exception {
                    if (future.isSuccess()) {
                        running = true;
                        LogUtils.logDebugWithTag("WebHttpServer",
                                "http server started at port: " + port);
                    } else {
                        serverBootstrap.group().shutdownGracefully();
                        serverBootstrap.childGroup().shutdownGracefully();
                        LogUtils.logErrorWithTagAndThrowable("WebHttpServer",
                                "http server start failed at port:" + port, future.cause());
                    }
                }
            }).channel();

            // However the listening channel closes, through stop() or otherwise, both groups shut
            // down gracefully and running is cleared.
            ch.closeFuture().addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) {
                    serverBootstrap.group().shutdownGracefully();
                    serverBootstrap.childGroup().shutdownGracefully();
                    running = false;
                    LogUtils.logDebugWithTag("WebHttpServer",
                            "Web http server is shutdown.");
                }
            });

            CHANNELS.add(ch);
        } catch (Exception e) {
            LogUtils.logErrorWithTagAndThrowable("WebHttpServer",
                    "Web http server start failed!", e);
        }
    }
}
