/*
 * Regex patterns that split action and ack frames into id, action name and an optional JSON
 * object.
 */
package com.vivo.share.transfer.websocket;

import java.util.regex.Pattern;

public class FrameUtils {
    /**
     * For "action:7:status?{"type":1}", group 1 is "7", group 2 is "status" and group 3 is
     * "{"type":1}". The greedy [\s\S]* reaches the last closing brace.
     */
    public static final Pattern ACTION_MSG_PATTERN = Pattern.compile("action:(\\d*):([A-Za-z]*)\\??((\\{[\\s\\S]*\\})?)");
    public static final Pattern ACK_MSG_PATTERN = Pattern.compile("ack:(\\d*):([A-Za-z]*)\\??((\\{[\\s\\S]*\\})?)");
}
