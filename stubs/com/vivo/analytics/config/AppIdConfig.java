package com.vivo.analytics.config;

/**
 * Stand-in for the analytics SDK's per-app settings (an analytics service isn't rebuilt).
 */
public class AppIdConfig {
    public static class Builder {
        public Builder setIdentifiers(int identifiers) {
            return this;
        }

        public Builder setOverseaIdentifiers(int identifiers) {
            return this;
        }

        public Builder setDefaultIdentifiersEnable(boolean enable) {
            return this;
        }

        public AppIdConfig build() {
            return new AppIdConfig();
        }
    }
}
