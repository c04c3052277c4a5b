/*
 * A process-wide holder of the web client's connection state that pushes text WebSocket commands
 * to server channels matched by client address. agreeConnect and setAgreed raise the agreed flag,
 * while sendClose clears it and ends the transfer. startTransfer and stopTransfer toggle the
 * transferring flag. agreeConnect, cancelUpload and sendLanguage address the client stored by
 * setClientAddress.
 */
package app.web2;

import app.channel.ChannelRegistry;
import app.channel.WebController;
import app.util.LogUtils;

import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import java.util.Locale;

public class WebControllerSupport {

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static WebControllerSupport instance = new WebControllerSupport();

    private String clientAddress;
    private boolean agreed = false;
    private boolean transferring;

    public static WebControllerSupport getInstance() {
        return instance;
    }

    public void agreeConnect() {
        LogUtils.logInfoWithTag("WebControllerSupport","ws from IP, agreeConnect");
        ChannelRegistry.serverChannels.writeAndFlush(new TextWebSocketFrame("agree"),new ChannelRegistry.IpIdMatcher(clientAddress));
        agreed = true;
    }


    public void cancelUpload() {
        LogUtils.logInfoWithTag("WebControllerSupport","ws from IP, cancelUploadAllUnfinishedFile");
        ChannelRegistry.serverChannels.writeAndFlush(new TextWebSocketFrame("cancel"),new ChannelRegistry.IpIdMatcher(clientAddress));
    }

    /**
     * Targets the address passed in, which shadows the stored clientAddress field.
     */
    public void sendClose(String clientAddress) {
        LogUtils.logInfoWithTag("WebControllerSupport","ws from IP, send close msg");
        ChannelRegistry.serverChannels.writeAndFlush(new TextWebSocketFrame("close"),new ChannelRegistry.IpIdMatcher(clientAddress));
        agreed = false;
        stopTransfer();
    }

    public boolean isAgreed() {
        return agreed;
    }
    public boolean isTransferring() {
        return transferring;
    }

    public void sendLanguage() {
        // Joins the language and country codes: English in the United States gives
        // "language:en_US", and an empty country leaves a trailing underscore.
        String language = Locale.getDefault().getLanguage()+"_"+ Locale.getDefault().getCountry();
        LogUtils.logInfoWithTag("WebControllerSupport","current language:" + language);
        ChannelRegistry.serverChannels.writeAndFlush(new TextWebSocketFrame("language:"+language),new ChannelRegistry.IpIdMatcher(clientAddress));
    }

    public void startTransfer(String clientAddress) {
        WebController.getInstance().setProxyMode(false);
        transferring = true;
    }
    public void stopTransfer() {
        transferring = false;
    }

    public void sendDownloadFile(String url) {
        // Targets the client address held by WebController rather than this class's stored
        // address.
        ChannelRegistry.serverChannels.writeAndFlush(new TextWebSocketFrame("downloadFile:"+url),new ChannelRegistry.IpIdMatcher(WebController.getInstance().getClientAddress()));
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    public void setClientAddress(String clientAddress) {
        this.clientAddress = clientAddress;
    }
}
