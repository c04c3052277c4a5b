package com.vivo.vcodecommon;

/**
 * Stand-in for the analytics SDK (com.vivo.vcode, not served by any registry): log tags and the event-id rule (a non-empty id of digits and '|', such as 004|001|01|081).
 */
public final class RuleUtil {
    private RuleUtil() {
    }

    public static String genTag(Class<?> clazz) {
        return "VCode/" + clazz.getSimpleName();
    }

    public static boolean isLegalEventId(String eventId) {
        return eventId != null && eventId.matches("[0-9|]+");
    }
}
