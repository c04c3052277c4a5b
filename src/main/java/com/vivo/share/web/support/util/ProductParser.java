/*
 * Keeps the user agent up to its first space, e.g. "Mozilla/5.0"; with no space, product stays
 * null.
 */
package com.vivo.share.web.support.util;

public class ProductParser {

    private String product;

    public void parse(String ua) {
        int spaceIndex = ua.indexOf(" ");
        if (spaceIndex != -1) {
            product = ua.substring(0, spaceIndex);
        }
    }

    @Override
    public String toString() {
        return product;
    }
}
