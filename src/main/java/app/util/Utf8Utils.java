/*
 * Truncates UTF-8 bytes to at most maxLen bytes without splitting a multi-byte character, then
 * decodes them.
 */
package app.util;

import java.io.UnsupportedEncodingException;

public class Utf8Utils {
    public static String truncateUtf8Bytes(byte[] bytes, int maxLen) {
        if (bytes == null || bytes.length == 0 || maxLen <= 0) {
            return "";
        }

        if (maxLen >= bytes.length) {
            try {
                return new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return "";
        }

        // Walks the lead bytes: a byte below 0x80 counts as one byte, otherwise the number of
        // leading one bits gives the sequence length. For 61 C3 A9 ("aé") with maxLen 2, 'a' takes
        // one byte. C3 then starts a two-byte sequence that would end at 3, so the loop stops and
        // the result is "a".
        int len = 0;
        while (len < maxLen) {
            byte b = bytes[len];
            if (0 == (b & 0x80)) {
                ++len;
                continue;
            }
            // length of the multi-byte sequence, taken from the leading one bits
            int charLen = 1;
            byte mask = 0x40;
            for (int i = 1; i < 8 && 0 != (b & mask); mask >>>= 1, ++i) {
                ++charLen;
            }
            if (len + charLen > maxLen) { // incomplete utf-8 composite char
                break;
            }
            len += charLen;
        }
        try {
            return new String(bytes, 0, len, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
