package com.vivo.share.connect.ble;

/** Length and substring by code points, so trimming a name never splits a surrogate pair. */
public final class StringUtil2 {

    private StringUtil2() {
    }

    public static int lengthOf(String text) {
        return text.codePointCount(0, text.length());
    }

    public static String substring(String text, int start, int end) {
        return text.substring(text.offsetByCodePoints(0, start), text.offsetByCodePoints(0, end));
    }
}
