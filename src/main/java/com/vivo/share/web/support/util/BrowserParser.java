package com.vivo.share.web.support.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks the browser token from the name/version tokens that follow the last bracket group of a
 * user agent.
 */
public class BrowserParser {

    private List<String> browserNames = Arrays.asList("Safari".toLowerCase(), "Chrome".toLowerCase(), "Edg".toLowerCase(), "OPR".toLowerCase());
    private List<String> ignoredTokens = Arrays.asList("NetType".toLowerCase(), "Language".toLowerCase(), "ABI".toLowerCase(), "VERSION".toLowerCase());
    Map<String, String> tokenMap;
    private List<String> tokens = new ArrayList<String>();
    private String browserKey;
    private String browserVersion;

    public void parse(String ua) {
        tokenMap = new HashMap<String, String>();
        tokens.clear();
        browserVersion = null;
        int brackets = ua.indexOf(")");
        if (brackets != -1) {
            /*
             * search for real ")", like Mozilla/5.0 (Android 6.0.1; Mi Note 2
             * Build/MXB48T) Weixin/1480
             */
            int tempIndex = ua.indexOf(")", brackets + 1);
            brackets = tempIndex != -1 ? tempIndex : brackets;
            String s = ua.substring(brackets + 1);
            // The string is split on single spaces. Only tokens containing "/" with a non-empty
            // name are kept, e.g. "Chrome/120.0" is stored under the key "chrome".
            String[] keyValues = s.trim().split(" ");

            for (int i = 0; i < keyValues.length; i++) {
                if (keyValues[i].contains("/")) {
                    String key = keyValues[i].substring(0, keyValues[i].indexOf("/"));
                    if (key.length() > 0) {
                        tokenMap.put(key.toLowerCase(), keyValues[i]);
                        tokens.add(key.toLowerCase());
                    }
                }
            }
        }

        // a later known browser name takes precedence over an earlier one in the list
        browserKey = browserNames.get(0);
        // A non-ignored token not in browserNames always replaces the current key, and known names
        // are skipped after that. A known name replaces only a known name that ranks earlier, or the
        // starting key while none is chosen: "Chrome/.. Safari/.. Edg/.." yields edg.
        for (String key : tokens) {
            if (ignoredTokens.contains(key)) {
                continue;
            }

            if (browserNames.contains(key)) {
                if (!browserNames.contains(browserKey)) {
                    continue;
                }
                String keyName = browserNames.get(Math.max(browserNames.indexOf(key), browserNames.indexOf(browserKey)));
                if (browserKey.equals(keyName) && browserVersion != null) {
                    continue;
                }
            }

            browserKey = key;
            // This stores the whole token, e.g. "Chrome/120.0", not just the number. It stays null
            // if no token is chosen.
            browserVersion = tokenMap.get(key);
        }
    }

    @Override
    public String toString() {
        return browserVersion;
    }
}
