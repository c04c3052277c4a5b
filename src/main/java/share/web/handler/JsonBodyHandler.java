/*
 * Base for routed HTTP handlers. channelRead0 parses a POST or PUT body as JSON into the
 * subclass's type argument and passes it to handle, or passes null for other methods. Errors in
 * the pipeline are logged with the subclass's name, and the channel is then closed.
 */
package share.web.handler;

import app.log.AppLog;

import com.google.gson.Gson;

import io.netty.buffer.ByteBufInputStream;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpMessage;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.router.Routed;

import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonBodyHandler<T> extends SimpleChannelInboundHandler<Routed> {
    protected static final Gson gson = new Gson();
    protected long timeout = -1;

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Routed req) throws Exception {
        T data = null;
        // The cast works only if the request arrives as a full message with its body already
        // aggregated.
        FullHttpMessage message = (FullHttpMessage) req.request();
        if (req.request().getMethod() == HttpMethod.POST || req.request().getMethod() == HttpMethod.PUT) {
            InputStreamReader reader = new InputStreamReader(new ByteBufInputStream(message.content()));
            // T is resolved from the concrete subclass's generic superclass
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            // When T is Object, as in the file handlers, Gson returns its untyped form such as a
            // map or list, and an empty body gives null.
            data = gson.fromJson(reader, type);
            reader.close();
        }
        handle(ctx, req, data);
    }

    public abstract void handle(ChannelHandlerContext ctx, Routed req, T data) throws Exception;

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        AppLog.error("Router", "exceptionCaught class: " + getClass().getCanonicalName(), cause);
        ctx.channel().close();
        ctx.close();
    }


}
