/*
 * Helpers for URL query strings. buildQuery and stripQuery split a URL at '?', encodeParams and
 * joinParams turn a map into "k=v&k=v" text with optional sorting and URL encoding, and parseQuery
 * turns such text back into a HashMap. The methods share no state, and parseQuery logs its
 * failures through SecurityLog instead of throwing them.
 */
package security.util;

import android.text.TextUtils;

import com.vivo.security.SecurityConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class UrlParams {
    
    /**
     * Returns the text between the first and second '?' of url, followed by each params entry as
     * key=value in the map's iteration order, with nothing encoded. For example ("h?x=1", null)
     * gives "x=1".
     */
    public static String buildQuery(String url, Map<String, String> params) {
        StringBuilder queryBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            String[] parts = url.split("[?]");
            // A trailing "?" leaves no query part after splitting
            if (parts.length > 1) {
                queryBuilder.append(parts[1]);
            }
        }

        if (params == null || params.isEmpty()) {
            return queryBuilder.toString();
        }

        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            queryBuilder.append(key).append('=').append(value).append('&');
        }

        // Each entry ends in '&', so the last character here is a '&' and is dropped: {a=1}
        // becomes "a=1".
        int len = queryBuilder.length();
        if (len != 0) {
            queryBuilder.deleteCharAt(len - 1);
        }
        return queryBuilder.toString();
    }

    /**
     * Returns everything before the first '?', or input unchanged when it is null, empty or has no
     * '?'. For example "p?a=1" gives "p".
     */
    public static String stripQuery(String input) {
        if (!TextUtils.isEmpty(input) && input.contains("?")) {
            return input.split("[?]")[0];
        }
        return input;
    }

    /**
     * Joins entries as key=value with '&', optionally sorted in natural String order and with
     * non-empty values UTF-8 encoded, then encodes the whole string once more. So '=' and '&'
     * become %3D and %26, and encoded values are encoded twice: {a="x y"} gives "a=x+y" and then
     * "a%3Dx%2By". paramsMap must be non-null, and a null value is appended as "null".
     */
    public static String encodeParams(Map<String, String> paramsMap, boolean sort, boolean encodeValues) throws UnsupportedEncodingException {
        List<String> keys = new ArrayList<String>(paramsMap.keySet());
        if (sort) {
            Collections.sort(keys);
        }
        
        StringBuilder paramsBuilder = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = paramsMap.get(key);
            
            if (encodeValues && !TextUtils.isEmpty(value)) {
                value = URLEncoder.encode(value, "utf-8");
            }
            
            int lastIndex = keys.size() - 1;
            paramsBuilder.append(key).append("=").append(value);
            if (i != lastIndex) {
                paramsBuilder.append("&");
            }
        }
        
        String paramsStr = paramsBuilder.toString();
        return URLEncoder.encode(paramsStr, "utf-8");
    }

    /**
     * Joins like encodeParams but without the outer encoding. With encode set, non-empty keys and
     * values are each UTF-8 encoded, so a sorted {b=1, a="x&y"} gives "a=x%26y&b=1".
     */
    public static String joinParams(Map<String, String> paramsMap, boolean sort, boolean encode) throws UnsupportedEncodingException {
        List<String> keys = new ArrayList<String>(paramsMap.keySet());
        if (sort) {
            Collections.sort(keys);
        }

        StringBuilder paramsBuilder = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = paramsMap.get(key);

            if (encode) {
                if (!TextUtils.isEmpty(key)) {
                    key = URLEncoder.encode(key, "utf-8");
                }
                if (!TextUtils.isEmpty(value)) {
                    value = URLEncoder.encode(value, "utf-8");
                }
            }

            int lastIndex = keys.size() - 1;
            paramsBuilder.append(key).append("=").append(value);
            if (i != lastIndex) {
                paramsBuilder.append("&");
            }
        }
        return paramsBuilder.toString();
    }

    /**
     * Splits on '&' and then only on the first '=', so "a=b=c" maps a to "b=c" and "a=" maps a to
     * "". A repeated key keeps its last value, and null or empty input returns null.
     */
    public static HashMap<String, String> parseQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }

        HashMap<String, String> pairs = new HashMap<String, String>();
        Scanner scanner = null;
        try {
            scanner = new Scanner(query);
            scanner.useDelimiter("&");
            while (scanner.hasNext()) {
                String pair = scanner.next();
                String[] keyValue = pair.split("=", 2);
                // A piece with no '=' stops parsing. The exception is logged below, and the pairs
                // read before it are still returned.
                if (keyValue.length != 2) {
                    throw new IllegalArgumentException("bad parameter");
                }
                pairs.put(keyValue[0], keyValue[1]);
            }
            return pairs;
        } catch (Exception e) {
            SecurityLog.logException(SecurityConstants.TAG, "parseRequestParams", e);
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
        return pairs;
    }
}
