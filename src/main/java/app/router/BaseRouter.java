/*
 * Netty handler base that turns a routed HTTP request into a typed call to handle. For POST and
 * PUT requests the body is read as JSON with one shared Gson instance and converted to the
 * subclass's type argument. Other methods pass a null body. An exception thrown in the pipeline is
 * logged under the concrete class name and the channel is closed.
 */
package app.router;

import com.google.gson.Gson;

import io.netty.buffer.ByteBufInputStream;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpMessage;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.router.Routed;

import app.util.LogUtils;

import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求接口抽象类
 */
public abstract class BaseRouter<T> extends SimpleChannelInboundHandler<Routed> {
    /**
     * 全局通用Gson对象
     */
    protected static final Gson gson = new Gson();

    protected long requestTimestamp = -1;

    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, Routed routed)
            throws Exception {
        // 用于获取body
        T body = null;
        FullHttpMessage message = (FullHttpMessage) routed.request();
        // Only POST and PUT are parsed, so subclasses must accept a null body for GET and other
        // methods.
        if (routed.request().getMethod() == HttpMethod.POST ||
                routed.request().getMethod() == HttpMethod.PUT) {
            InputStreamReader reader = new InputStreamReader(new ByteBufInputStream(message.content()));
            // 获取T的类型
            Type type = ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            // The target type comes from the direct generic superclass. A subclass must therefore
            // extend BaseRouter with a concrete type argument, or the cast to ParameterizedType
            // fails.
            body = gson.fromJson(reader, type);
            reader.close();
        }
        // handle runs after the reader is closed, so subclasses get only the parsed object, not
        // the raw content.
        handle(channelHandlerContext, routed, body);
    }

    /**
     * 作为接口回调使用
     */
    public abstract void handle(ChannelHandlerContext channelHandlerContext, Routed routed, T body) throws Exception;

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LogUtils.logErrorWithTagAndThrowable("Router", "exceptionCaught class: " + getClass().getCanonicalName(), cause);
        // The channel is closed as well as the context, which ends the connection rather than just
        // this handler's part of it.
        ctx.channel().close();
        ctx.close();
    }
}
