package constants;

/**
 * Values of the X-ES-HTTP-VERSION header that the download client sends.
 */
public final class VersionConstants {

    public static final String HEADER_VERSION_VALUE_ONE = "1";

    private VersionConstants() {
    }
}
