/*
 * Keeps the text between the first "(" and the first ")" of a user agent, e.g. "Linux; Android
 * 10"; if either is missing, platform stays null.
 */
package com.vivo.share.web.support.util;

public class PlatformParser {

    private String platform;

    public void parse(String ua) {
        int leftBracketIndex = ua.indexOf("(");
        int rightBracketIndex = ua.indexOf(")");
        if (leftBracketIndex != -1 && rightBracketIndex != -1) {
            platform = ua.substring(leftBracketIndex + 1, rightBracketIndex);
        }
    }

    @Override
    public String toString() {
        return platform;
    }

}
