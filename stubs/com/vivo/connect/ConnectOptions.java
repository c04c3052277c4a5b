package com.vivo.connect;

/** Stand-in for the ConnectBase SDK connect options. */
public class ConnectOptions {
    int connectChannel;
    int transferMode;
    int dataAmount;
    int acceptTimeout;
    String serviceId;
    String extraInfo;

    public static class Builder {
        private final ConnectOptions options = new ConnectOptions();

        public Builder setConnectChannel(int channel) {
            options.connectChannel = channel;
            return this;
        }

        public Builder setTransferMode(int mode) {
            options.transferMode = mode;
            return this;
        }

        public Builder setDataAmount(int amount) {
            options.dataAmount = amount;
            return this;
        }

        /** Milliseconds the peer has to accept; 0 means the SDK default. */
        public Builder setAcceptTimeout(int timeoutMs) {
            options.acceptTimeout = timeoutMs;
            return this;
        }

        public Builder setServiceId(String serviceId) {
            options.serviceId = serviceId;
            return this;
        }

        public Builder setExtraInfo(String extraInfo) {
            options.extraInfo = extraInfo;
            return this;
        }

        public ConnectOptions build() {
            return options;
        }
    }
}
