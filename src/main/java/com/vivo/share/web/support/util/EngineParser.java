package com.vivo.share.web.support.util;

public class EngineParser {

    private String engineVersion;

    public void parse(String ua) {
        if (ua.contains("Gecko/")) {
            int geckoStartIndex = ua.indexOf("Gecko/");
            int geckoEndIndex = ua.indexOf(" ", geckoStartIndex);
            // Keeps the whole "Gecko/..." token up to the next space.
            engineVersion = geckoStartIndex > 0 && geckoEndIndex != -1 ? ua.substring(geckoStartIndex, geckoEndIndex) : ua.substring(geckoStartIndex);
        } else {
            // Otherwise takes the text from the first ")" to the second, keeping the closing one,
            // e.g. "AppleWebKit/537.36 (KHTML, like Gecko)". The value stays null without two ")".
            int curpos = ua.indexOf(")");
            if (curpos > 0) {
                int secondLeftBracketIndex = ua.indexOf(")", curpos + 1);
                if (secondLeftBracketIndex != -1) {
                    engineVersion = ua.substring(curpos + 1, secondLeftBracketIndex + 1).trim();
                }
            }
        }
    }

    @Override
    public String toString() {
        return engineVersion;
    }

}
