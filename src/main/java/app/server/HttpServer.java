/*
 * Singleton owning at most one Netty listening channel. Every start path builds a fresh bootstrap
 * with new event loop groups and goes through bindPort, which first calls stop to close the
 * previous channel. running and boundPort are written from Netty callbacks on event loop threads,
 * hence volatile. Listeners on each channel shut down that bootstrap's groups when the bind fails
 * or the channel closes. bindAddress is read at bind time, so setBindAddress must run before a
 * start call.
 */
package app.server;

import androidx.annotation.WorkerThread;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;

import app.log.AppLog;

/**
 * http server 创建类
 */
public class HttpServer {

    private final String TAG = "HttpServer";

    /**
     * Private so the only instance comes from getInstance.
     */
    private HttpServer() {

    }

    /**
     * 单例模式
     */
    private static final class InstanceHolder {
        /**
         * Created lazily and thread-safely by class loading on the first getInstance call.
         */
        private static final HttpServer INSTANCE = new HttpServer();
    }

    public static HttpServer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Taken from the bind future before the bind finishes, so it can point at a channel whose bind
     * later fails. stop uses it to close the server.
     */
    private Channel channel;

    /**
     * Becomes true only after a successful bind, and false on bind failure, on channel close or
     * after stop.
     */
    private volatile boolean running = false;

    private boolean started = false;

    /**
     * Stays 0 until a bind succeeds; resetState returns it to 0.
     */
    private volatile int boundPort;

    /**
     * The local address the server listens on; null listens on every interface, a loopback address
     * keeps the server reachable from this device alone.
     */
    private static volatile String bindAddress;

    /**
     * Static, so it applies to the singleton and takes effect on the next bind.
     */
    public static void setBindAddress(String address) {
        bindAddress = address;
    }

    private void resetState() {
        channel = null;
        running = false;
        started = false;
        boundPort = 0;
    }

    /**
     * 当前端口号
     *
     * @return int
     */
    public int getBoundPort() {
        return boundPort;
    }

    /**
     * server 是否启动
     *
     * @return boolean
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * 关闭http server
     */
    public void stop() {
        AppLog.info(TAG, "shutdownSync");
        if (channel != null) {
            // Blocks the caller until the channel has closed, so the port is released before
            // bindPort binds again.
            channel.close().awaitUninterruptibly();
        }
        // Runs even when no channel exists, leaving the singleton in its initial state.
        resetState();
    }

    /**
     * 开始一个http 服务
     */
    public void startAsync(int port, boolean autoRetry, StartCallback callback) {
        // Returns at once; the callback runs on a Netty thread after the bind completes. Because
        // this listener is added after bindPort's own, running and boundPort are already updated
        // when it fires.
        try {
            ServerBootstrap bootstrap = createBootstrap();
            ChannelFuture future = bindPort(bootstrap, port);
            future.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture channelFuture) {
                    if (callback != null) {
                        callback.onResult(channelFuture.isSuccess());
                    }
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown synchronously while setting up, which are reported as a
            // failed start.
            AppLog.error(TAG, "Start failed.", e);
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * 有限次重连后开启server
     *
     * @param retryCount int
     * @param port       port
     * @param callback   callback
     */
    public void startAsyncWithRetry(final int retryCount, final int port, final
    StartCallback callback) {
        // Each failure tries the next port with one fewer try left. For example, count 3 from 8080
        // tries 8080, 8081 and 8082, then reports false here.
        if (retryCount < 1) {
            AppLog.info(TAG, "startAsyncWithDynamicPort failed, retryCount = " + retryCount + ", " +
                    "port = " + port);
            callback.onResult(false);
            return;
        }
        // Each attempt's bindPort calls stop first, which clears the failed previous attempt.
        HttpServer.getInstance().startAsync(port, false, new StartCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    boundPort = port;
                    callback.onResult(success);
                } else {
                    // Recurses from the bind callback on a Netty thread rather than on the
                    // original caller's thread.
                    startAsyncWithRetry(retryCount - 1, port + 1, callback);
                }
            }
        });
    }

    /**
     * 同步启动
     *
     * @param port port
     * @return result
     */
    @WorkerThread
    public boolean startSync(int port) {
        // Blocks until the bind completes and ignores interrupts, which is why it is marked for
        // worker threads.
        try {
            ServerBootstrap bootstrap = createBootstrap();
            ChannelFuture future = bindPort(bootstrap, port);
            return future.awaitUninterruptibly().isSuccess();
        } catch (Exception e) {
            AppLog.error(TAG, "Start failed.", e);
            return false;
        }
    }

    /**
     * 找到一个可用端口号
     *
     * @param startAt port
     * @return port
     */
    public int findAvailablePort(int startAt) {
        // -10 is returned when all five attempts fail.
        int ret = -10;
        int total = 5;
        while (total > 0) {
            // For example, startAt 8080 tries 8080 through 8084. A success leaves the server
            // running and bound on that port.
            if (HttpServer.getInstance().startSync(startAt)) {
                ret = startAt;
                break;
            }
            total--;
            startAt++;
        }
        return ret;
    }

    /**
     * 端口绑定
     *
     * @param bootstrap bootstrap
     * @param port      port
     * @return 绑定结果 future
     */
    private ChannelFuture bindPort(final ServerBootstrap bootstrap, final int port) {
        // Closes any existing server first, so each bind replaces the old channel instead of
        // adding one.
        stop();
        // A null address binds the wildcard address on every interface.
        ChannelFuture future = bindAddress == null ? bootstrap.bind(port) : bootstrap.bind(bindAddress, port);
        future.addListener(new ChannelFutureListener() {

            @Override
            public void operationComplete(ChannelFuture future) {
                boolean succeed = future.isSuccess();
                AppLog.info(TAG, "Bind result: " + succeed + ", intent port: " + port);
                running = succeed;
                if (succeed) {
                    boundPort = port;
                } else {
                    // A failed bind leaves nothing to serve, so this bootstrap's threads are
                    // released right away.
                    bootstrap.group().shutdownGracefully();
                    bootstrap.childGroup().shutdownGracefully();
                }
            }
        });
        // The channel exists as soon as bind is called, so it can be stored before the result is
        // known.
        Channel channel = future.channel();
        channel.closeFuture().addListener(new ChannelFutureListener() {

            /**
             * 关闭
             *
             * @param future 当前端口监听关闭
             */
            @Override
            public void operationComplete(ChannelFuture future) {
                // Fires whenever this channel closes, including through stop, so the event loop
                // threads made for this bootstrap end with it.
                bootstrap.group().shutdownGracefully();
                bootstrap.childGroup().shutdownGracefully();
                running = false;
                AppLog.warn(TAG, "Shutdown.");
            }
        });
        // Stored so that a later stop, or the next bindPort, can close it.
        this.channel = channel;
        return future;
    }

    /**
     * 核心配置
     *
     * @return serverBootstrap
     */
    private ServerBootstrap createBootstrap() {
        // With Netty's default 8 KiB page size, a maxOrder of 6 gives pooled chunks of 8 KiB << 6
        // = 512 KiB. It is set before PooledByteBufAllocator.DEFAULT is read below.
        System.setProperty("io.netty.allocator.maxOrder", String.valueOf(6));
        System.setProperty("java.net.preferIPv4Stack", String.valueOf(true));
        ServerBootstrap bootstrap = new ServerBootstrap();
        PooledByteBufAllocator allocator = PooledByteBufAllocator.DEFAULT;
        // One boss thread accepts connections, and the default-sized worker group serves them. New
        // groups are created on every call, which is why bindPort must shut them down.
        bootstrap.group(new NioEventLoopGroup(1), new NioEventLoopGroup())
                .channel(NioServerSocketChannel.class)
                // 服务端可连接队列（backlog）的大小
                .option(ChannelOption.SO_BACKLOG, 1024)
                //允许重复使用本地地址和端口
                .option(ChannelOption.SO_REUSEADDR, true)
                //TCP接受缓冲区的大小。也可以称之为是TCP窗口大小。单位字节。
                .option(ChannelOption.SO_RCVBUF, 512 * 1024)
                .option(ChannelOption.ALLOCATOR, allocator)
                .handler(new LoggingHandler(LogLevel.ERROR)) // 服务端 Channel 的日志处理器
                .childHandler(new HttpServerInitializer())
                // 开启 TCP 保活
                .childOption(ChannelOption.SO_KEEPALIVE, true)
                // 禁用Nagle算法true提高实时性减少延时false减少发送数量，提升性能。直接影响发送频率
                .childOption(ChannelOption.TCP_NODELAY, true)
                .childOption(ChannelOption.ALLOCATOR, allocator);
        // Logs the pooled allocator's settings for diagnosis only; they do not affect the
        // bootstrap.
        AppLog.info(TAG, "PooledByteBufAllocator  isDirectBufferPooled " + allocator.isDirectBufferPooled());
        AppLog.info(TAG, "PooledByteBufAllocator  numDirectArenas " + allocator.numDirectArenas());
        AppLog.info(TAG, "PooledByteBufAllocator  numHeapArenas " + allocator.numHeapArenas());
        AppLog.info(TAG, "PooledByteBufAllocator  numThreadLocalCaches " + allocator.numThreadLocalCaches());
        AppLog.info(TAG, "PooledByteBufAllocator  normalCacheSize " + allocator.normalCacheSize());
        return bootstrap;
    }

    /**
     * server 启动
     */
    public interface StartCallback {

        /**
         * Receives whether the bind succeeded. In the asynchronous paths it is called on a Netty
         * thread.
         */
        void onResult(boolean success);
    }
}
