package redirect;

/**
 * Posted when the PC's browser, sent on by the relay server, loads the page straight from this
 * phone: the relay connection is no longer needed and the browser's address becomes the client.
 */
public class ProxyRedirectEvent {
    public final String clientAddress;

    public ProxyRedirectEvent(String clientAddress) {
        this.clientAddress = clientAddress;
    }
}
