package com.vivo.share.web.support.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The browser token a PC's user agent names.
 */
public class BrowserParserTest {

    @Test
    public void desktopSafariIsNamedBySafari() {
        BrowserParser parser = new BrowserParser();
        parser.parse("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 (KHTML, like Gecko)"
                + " Version/17.1 Safari/605.1.15");
        assertEquals("Safari/605.1.15", parser.toString());
    }
}
