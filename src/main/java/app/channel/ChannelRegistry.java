/*
 * Holds process-wide Netty channel groups for server and client connections, plus the attribute
 * keys that tag a channel with an identifier, device id, WebSocket flag and IP id. IpIdMatcher
 * reads the IP id tag so that group operations can select only the channels carrying a given id.
 */
package app.channel;

import io.netty.channel.Channel;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.ChannelMatcher;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.GlobalEventExecutor;
import io.netty.util.concurrent.ImmediateEventExecutor;

public final class ChannelRegistry {

    /**
     * Futures from group operations on this group notify their listeners on the shared global
     * executor thread.
     */
    public static final ChannelGroup serverChannels = new DefaultChannelGroup("SERVER-CHANNELS",
            GlobalEventExecutor.INSTANCE);
    /**
     * With the immediate executor, group future listeners run on whichever thread completes them.
     */
    public static final ChannelGroup clientChannels = new DefaultChannelGroup("CLIENT-CHANNELS",
            ImmediateEventExecutor.INSTANCE);


    /**
     * valueOf returns the same key for a name on every call, so any code using "IDENTIFIER" reads
     * this attribute.
     */
    public static final AttributeKey<Long> identifierKey = AttributeKey.valueOf("IDENTIFIER");

    public static final AttributeKey<String> deviceIdKey = AttributeKey.valueOf("DEVICE_ID");

    public static final AttributeKey<Boolean> webSocketKey = AttributeKey.valueOf("WEB_SOCKET");

    public static final AttributeKey<String> ipIdKey = AttributeKey.valueOf("IP_ID");


    /**
     * Matches channels whose IP_ID attribute equals the given id; a missing attribute counts as "".
     */
    public static final class IpIdMatcher implements ChannelMatcher {

        private String ipId;
        public IpIdMatcher(String ipId) {
            this.ipId = ipId;
        }

        @Override
        public boolean matches(Channel channel) {
            String id = channel.attr(ipIdKey).get();
            id = id == null ? "" : id;
            return ipId.equals(id);
        }
    }

}
