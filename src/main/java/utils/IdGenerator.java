package utils;

import java.util.UUID;

/** Record ids for the event database: a random UUID's 32 hex digits. */
public final class IdGenerator {
    private IdGenerator() {
    }

    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
