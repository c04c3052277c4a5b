/*
 * Shared constants for the web server.
 */
package app.channel;

import app.device.RequestFactory;

/**
 * constants of the web server.
 */
public final class WebConstants {

    public static final String VALUE_ONE = String.valueOf(1);

    /**
     * 100 × 1024 × 1024 = 104857600 bytes.
     */
    public static final Long MAX_UPLOAD_SIZE = 100 * 1024 * 1024L;

    public static final String DEFAULT_TAG = RequestFactory.protocolVersion;
}
