package com.vivo.share.utils;

import android.text.Html;
import android.text.Spanned;

/**
 * HTML for the policy pages and text views.
 */
public class HtmlUtils {
    private static final String WRAP_STYLE = "<style>body{word-wrap:break-word;}</style>";

    /**
     * Makes long words wrap in a WebView: the style goes into the page's head, or before the page
     * when it has no head.
     */
    public static String formatHtml(String html) {
        int head = html.indexOf("<head>");
        if (head < 0) {
            return WRAP_STYLE + html;
        }
        int insertAt = head + "<head>".length();
        return html.substring(0, insertAt) + WRAP_STYLE + html.substring(insertAt);
    }

    /**
     * Styled text of an HTML string, for a TextView.
     */
    public static Spanned fromHtml(String html, int flags) {
        return Html.fromHtml(html, flags);
    }
}
