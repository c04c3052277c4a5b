/*
 * Splits a user-agent string into product, platform, engine and browser parts, each held by its
 * own parser and reported through toString.
 */
package com.vivo.share.web.support.util;

public class UserAgent {

    private PlatformParser platform;
    private ProductParser standard;
    private EngineParser engine;
    private BrowserParser browser;
    private String userAgent;

    private UserAgent() {
    }

    public static UserAgent create(String ua) {
        UserAgent userAgent = new UserAgent();
        userAgent.parse(ua);
        return userAgent;
    }

    public void parse(String ua) {
        if (ua == null) {
            // A null agent becomes empty, which every parser accepts, leaving each part null.
            ua = "";
        }
        this.userAgent = ua;
        // Fresh parsers are created on every call, so a re-parse keeps no value from the previous
        // agent.
        this.standard = new ProductParser();
        standard.parse(ua);
        this.platform = new PlatformParser();
        platform.parse(ua);
        this.engine = new EngineParser();
        engine.parse(ua);
        this.browser = new BrowserParser();
        browser.parse(ua);
    }

    @Override
    public String toString() {
        return "UserAgent{" +
                "standard=" + standard +
                ", platform=" + platform +
                ", engine=" + engine +
                ", browser=" + browser +
                '}';
    }
}
