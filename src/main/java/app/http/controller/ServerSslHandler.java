package app.http.controller;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslHandler;

import java.util.List;

/**
 * Serves https and http on one port: peers reach the server with either scheme (see
 * UrlUtils.buildUrl callers). The first bytes of a connection tell a TLS record from a plain
 * request; for TLS an SslHandler takes this handler's place, otherwise this handler just leaves.
 */
public class ServerSslHandler extends ByteToMessageDecoder {

    private final SslContext sslContext;

    public ServerSslHandler(SslContext sslContext) {
        this.sslContext = sslContext;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        // A TLS record header is 5 bytes long.
        if (in.readableBytes() < 5) {
            return;
        }
        // The buffered bytes are handed on to the next handler when this one is removed.
        if (sslContext != null && SslHandler.isEncrypted(in)) {
            ctx.pipeline().replace(this, "SslHandler", sslContext.newHandler(ctx.alloc()));
        } else {
            ctx.pipeline().remove(this);
        }
    }
}
