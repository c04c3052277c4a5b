/*
 * Pulls an engine token from a user agent: the "Gecko/..." word when present, otherwise a
 * bracket-delimited span.
 */
package com.vivo.share.web.support.util;

public class EngineParser {

    private String engineVersion;

    public void parse(String ua) {
        if (ua.contains("Gecko/")) {
            int geckoStartIndex = ua.indexOf("Gecko/");
            int geckoEndIndex = ua.indexOf(" ", geckoStartIndex);
            // If Gecko/ starts the string or no space follows it, everything from Gecko/ to the
            // end is kept.
            engineVersion = geckoStartIndex > 0 && geckoEndIndex != -1 ? ua.substring(geckoStartIndex, geckoEndIndex) : ua.substring(geckoStartIndex);
        } else {
            int firstRightBracketIndex = ua.indexOf(")");
            if (firstRightBracketIndex > 0) {
                int secondRightBracketIndex = ua.indexOf(")", firstRightBracketIndex + 1);
                if (secondRightBracketIndex != -1) {
                    // "Mozilla/5.0 (Linux) AppleWebKit/537.36 (KHTML, like Gecko) Chrome" gives
                    // "AppleWebKit/537.36 (KHTML, like Gecko)", ending at the second ")".
                    engineVersion = ua.substring(firstRightBracketIndex + 1, secondRightBracketIndex + 1).trim();
                }
            }
        }
    }

    @Override
    public String toString() {
        return engineVersion;
    }

}
