/*
 * Base Netty handler for routed HTTP requests. It turns a JSON body into the subclass's type
 * argument and passes it to handle. Requests that are not POST or PUT, or that are not full
 * messages, reach handle with null. Any exception in the pipeline closes the channel.
 */
package app.http.controller;

import com.google.gson.Gson;

import io.netty.buffer.ByteBufInputStream;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpMessage;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.router.Routed;

import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.log.AppLog;

public abstract class JsonController<T> extends SimpleChannelInboundHandler<Routed> {

    /**
     * One shared instance serves all controllers; Gson instances are thread-safe.
     */
    private static final Gson gson = new Gson();

    private boolean jsonEnabled = true;

    @SuppressWarnings("unchecked")
    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Routed msg) throws Exception {
        AppLog.debug("HTTP-Controller", "Requested url: " + msg.request().getUri());
        // HTTP GET请求没有json body
        HttpRequest httpRequest = msg.request();
        // Body parsing needs a FullHttpMessage, which exists only when UploadAggregatorHandler has
        // kept the aggregator in the pipeline.
        if ((httpRequest.getMethod() != HttpMethod.POST && httpRequest.getMethod() != HttpMethod.PUT) || !jsonEnabled || !(msg.request() instanceof FullHttpMessage)) {
            handle(ctx, msg, null);
            return;
        }
        InputStreamReader inputStreamReader = null;
        try {
            FullHttpMessage request = (FullHttpMessage) msg.request();
            inputStreamReader = new InputStreamReader(new ByteBufInputStream(request.content()));
            // 取子类声明的泛型参数作为json的目标类型
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            // The cast above works only when the subclass extends JsonController directly with a
            // concrete type argument, as every controller here does.
            T t = gson.fromJson(inputStreamReader, type);
            inputStreamReader.close();
            // Clearing the reference stops the close in the catch block and the one below from
            // running a second time.
            inputStreamReader = null;
            handle(ctx, msg, t);
        } catch (Throwable throwable) {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Exception e) {
                    // ignore
                }
            }
            // Rethrown after closing, so Netty delivers the failure to exceptionCaught, which
            // closes the connection.
            throw throwable;
        }
        if (inputStreamReader != null) {
            try {
                inputStreamReader.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    abstract void handle(ChannelHandlerContext ctx, Routed msg, T json) throws Exception;

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        AppLog.error("HTTP-Controller", "exceptionCaught in " + getClass().getCanonicalName(), cause);
        Channel channel = ctx.channel();
        channel.close();
        ctx.close();
    }
}
