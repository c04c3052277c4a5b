package common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util2.DataMasker;

/**
 * Masks what must not reach the log in clear: Bluetooth and Wi-Fi MAC addresses, and the values of
 * the ssid, psk, mac and key fields of the link messages (JSON or "s:..., p:..." text).
 */
public final class LogSanitizer {

    private static final Pattern MAC = Pattern.compile("([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}");
    private static final Pattern FIELD = Pattern.compile("(\"(?:ssid|psk|mac|key)\"\\s*:\\s*\"|\\b[spm]:)([^\",\\n]+)");

    private LogSanitizer() {
    }

    public static String sanitize(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer out = new StringBuffer();
        Matcher field = FIELD.matcher(text);
        while (field.find()) {
            field.appendReplacement(out, Matcher.quoteReplacement(field.group(1) + DataMasker.maskMiddle(field.group(2))));
        }
        field.appendTail(out);
        Matcher mac = MAC.matcher(out.toString());
        out = new StringBuffer();
        while (mac.find()) {
            String found = mac.group();
            mac.appendReplacement(out, Matcher.quoteReplacement(found.substring(0, 2) + ":**:**:**:**:" + found.substring(15)));
        }
        mac.appendTail(out);
        return out.toString();
    }
}
