package app.share;

/**
 * Listener handed to ShareService.initSdk. It declares no events of its own; an implementation
 * passes the one that VivoShareManager creates.
 */
public interface ShareListener {
}
