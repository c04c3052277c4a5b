package crypto.entry;

import java.nio.charset.StandardCharsets;

/**
 * A key token must be present and fit its one-byte length field (at most 255 UTF-8 bytes).
 */
public final class KeyTokenValidator {
    private KeyTokenValidator() {
    }

    public static boolean isValid(String keyToken) {
        return keyToken != null && !keyToken.isEmpty()
                && keyToken.getBytes(StandardCharsets.UTF_8).length < 256;
    }
}
