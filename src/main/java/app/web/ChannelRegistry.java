/*
 * Keeps one process-wide list of open Netty channels, created lazily through a holder class.
 * Adding a channel calls the download-start hook; removing one that was present calls the
 * download-end hook with the remaining count.
 */
package app.web;

import io.netty.channel.Channel;

import java.util.ArrayList;
import java.util.List;

import app.transfer3.TransferNotifyUtil;

public class ChannelRegistry {

    private final List<Channel> channels = new ArrayList<>();

    private static class InstanceHolder {
        private static final ChannelRegistry instance = new ChannelRegistry();
    }

    public static ChannelRegistry getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized void addChannel(Channel channel) {
        channels.add(channel);
        TransferNotifyUtil.onDownloadStart();
    }

    public synchronized void removeChannel(Channel channel) {
        // Only a channel that was actually in the list fires the end hook, so removing the same
        // channel twice reports only once.
        if (this.channels.remove(channel)) {
            TransferNotifyUtil.onDownloadEnd(channels.size());
        }
    }

    public synchronized void clearChannels() {
        channels.clear();
    }
}
