package config;

/**
 * Delays of the web share screens, in milliseconds.
 */
public final class Delays {
    /** From the disconnect answer to the connected screen closing. */
    public static final long FINISH_DELAY = 300;
}
