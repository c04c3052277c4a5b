package websocket;

import java.util.regex.Pattern;

/**
 * WebSocket消息的匹配规则。
 */
public class MessagePatterns {

    // 正则匹配ack消息
    public static final Pattern ackPattern = Pattern.compile("ack:(\\d*):([A-Za-z]*)\\??((\\{[\\s\\S]*\\})?)");

    // 正则匹配action消息
    public static final Pattern actionPattern = Pattern.compile("action:(\\d*):([A-Za-z]*)\\??((\\{[\\s\\S]*\\})?)");
}
