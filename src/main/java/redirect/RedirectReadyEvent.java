package redirect;

/**
 * Tells the scan screen that a redirect to this phone is about to happen.
 */
public class RedirectReadyEvent {
}
