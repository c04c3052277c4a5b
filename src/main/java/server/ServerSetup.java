package server;

import share.web.handler.IndexHandler;

/**
 * Settings of the page server: the file chunk size and the check that decides which browser may
 * load the page.
 */
public final class ServerSetup {
    private static Config config;

    private ServerSetup() {
    }

    public static class Config {
        private final int chunkSize;
        private final IndexHandler.RequestChecker checker;

        public Config(int chunkSize, IndexHandler.RequestChecker checker) {
            this.chunkSize = chunkSize;
            this.checker = checker;
        }

        public int getChunkSize() {
            return chunkSize;
        }
    }

    public static void register(Config config) {
        ServerSetup.config = config;
        IndexHandler.requestChecker = config.checker;
    }

    public static Config getConfig() {
        return config;
    }
}
