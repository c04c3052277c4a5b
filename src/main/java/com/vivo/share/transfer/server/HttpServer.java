/*
 * Runs one process-wide Netty HTTP(S) server through a lazily created singleton. startSync or
 * startAsync builds a fresh bootstrap, and bindPort first closes any running server and then binds
 * the new one. mIsActive and mPort are updated from Netty listeners when the bind finishes or the
 * channel closes, and both event loop groups are shut down when the bind fails or the server
 * channel closes. shutdownSync closes the current channel, waits for it, and clears all state.
 */
package com.vivo.share.transfer.server;

import logging.Logger;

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

public class HttpServer {
    private final String TAG = "HttpServer";
    /**
     * Holds the channel from the most recent bind. shutdownSync closes it, and reset sets it back
     * to null.
     */
    private Channel mServerChannel;
    private static final class HttpServerHolder {
        private static final HttpServer INSTANCE = new HttpServer();
    }

    /**
     * Stays 0 until a bind succeeds and goes back to 0 on reset.
     */
    private volatile int mPort;
    private volatile boolean mIsActive = false;
    private boolean mIsHttps = false;

    private HttpServer() {
    }

    /**
     * The order matters: generateBootstrap has already recorded mIsHttps, and shutdownSync would
     * clear it through reset. bind is asynchronous, so the returned future may still be pending.
     */
    private ChannelFuture bindPort(final ServerBootstrap bootstrap, final int port) {
        // keep the mode chosen by generateBootstrap across the reset of the previous server
        boolean isHttps = mIsHttps;
        shutdownSync();
        mIsHttps = isHttps;
        ChannelFuture future = bootstrap.bind(port);
        future.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                boolean success = future.isSuccess();
                Logger.info(TAG, "Bind result: " + success + ", intent port: " + port);
                // mIsActive and mPort are set on the event loop thread, so the volatile fields may be
                // read from other threads before the bind completes.
                mIsActive = success;
                if (success) {
                    mPort = port;
                } else {
                    bootstrap.group().shutdownGracefully();
                    bootstrap.childGroup().shutdownGracefully();
                }
            }
        });

        // The channel exists even before the bind completes. If the bind fails it is closed, so
        // this listener runs in that case too.
        final Channel channel = future.channel();
        channel.closeFuture().addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                bootstrap.group().shutdownGracefully();
                bootstrap.childGroup().shutdownGracefully();
                mIsActive = false;
                Logger.debug(TAG, "Shutdown.");
            }
        });
        mServerChannel = channel;
        return future;
    }

    /**
     * One boss thread accepts connections and a default-sized worker group serves them. SO_RCVBUF
     * is 1024 * 512 = 524288 bytes. Every call creates new event loop groups, and those are
     * released only by the shutdown paths in bindPort.
     */
    private ServerBootstrap generateBootstrap(boolean isHttps) {
        System.setProperty("io.netty.allocator.maxOrder", String.valueOf(6));
        System.setProperty("java.net.preferIPv4Stack", String.valueOf(true));
        ServerBootstrap bootstrap = new ServerBootstrap();
        bootstrap
                .group(new NioEventLoopGroup(1), new NioEventLoopGroup())
                .channel(NioServerSocketChannel.class)
                .option(ChannelOption.SO_BACKLOG, 1024)
                .option(ChannelOption.SO_REUSEADDR, true)
                .option(ChannelOption.SO_RCVBUF, 1024 * 512)
                .option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT)
                .handler(new LoggingHandler(LogLevel.ERROR))
                .childHandler(new HttpServerInitializer(isHttps))
                .childOption(ChannelOption.SO_KEEPALIVE, true)
                .childOption(ChannelOption.TCP_NODELAY, true)
                .childOption(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT);
        Logger.info(TAG, "PooledByteBufAllocator  isDirectBufferPooled " +
                PooledByteBufAllocator.DEFAULT.isDirectBufferPooled());
        Logger.info(TAG, "PooledByteBufAllocator  numDirectArenas " + PooledByteBufAllocator.DEFAULT.numDirectArenas());
        Logger.info(TAG, "PooledByteBufAllocator  numHeapArenas " + PooledByteBufAllocator.DEFAULT.numHeapArenas());
        Logger.info(TAG, "PooledByteBufAllocator  numThreadLocalCaches " + PooledByteBufAllocator.DEFAULT.numThreadLocalCaches());
        Logger.info(TAG, "PooledByteBufAllocator  normalCacheSize " + PooledByteBufAllocator.DEFAULT.normalCacheSize());
        mIsHttps = isHttps;
        return bootstrap;
    }

    public interface ServerStartCallback {
        void onResult(boolean isSuccess);
    }

    public static HttpServer getInstance() {
        return HttpServerHolder.INSTANCE;
    }

    /**
     * A port of 0 together with inactive means no server is bound.
     */
    private void reset() {
        mServerChannel = null;
        mIsActive = false;
        mIsHttps = false;
        mPort = 0;
    }

    public int getCurrentPort() {
        return mPort;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public boolean isHttps() {
        return mIsHttps;
    }

    /**
     * Blocks until the close finishes. Like startSync, it must not be called from a Netty event
     * loop thread, where Netty rejects blocking waits. Calling it with no server running only
     * resets the fields.
     */
    public void shutdownSync() {
        if (mServerChannel != null) {
            mServerChannel.close().awaitUninterruptibly();
        }
        reset();
    }

    /**
     * This listener is added after bindPort's own listener and runs after it, so the callback
     * already sees the updated mIsActive and mPort. Exceptions thrown while setting up are
     * reported as a false result instead of being thrown to the caller.
     */
    public void startAsync(final int port, boolean isHttps, final ServerStartCallback callback) {
        try {
            final ServerBootstrap bootstrap = generateBootstrap(isHttps);
            ChannelFuture future = bindPort(bootstrap, port);
            future.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    if (callback != null) {
                        callback.onResult(future.isSuccess());
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, "Start failed.", e);
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * Blocks the calling thread until the bind succeeds or fails, then returns the result.
     */
    public boolean startSync(int port, boolean isHttps) {
        try {
            ServerBootstrap bootstrap = generateBootstrap(isHttps);
            ChannelFuture future = bindPort(bootstrap, port);
            future.awaitUninterruptibly();
            return future.isSuccess();
        } catch (Exception e) {
            Logger.error(TAG, "Start failed.", e);
            return false;
        }
    }
}
