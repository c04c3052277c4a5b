package com.vivo.connect.discovery;

/** Stand-in for the ConnectBase SDK scan options. */
public class ScanOptions {
    int deviceType;
    int strategy;
    int scanMode;
    int scanChannel;
    boolean checkVivoAccount;

    public static class Builder {
        private final ScanOptions options = new ScanOptions();

        public Builder setDeviceType(int deviceType) {
            options.deviceType = deviceType;
            return this;
        }

        public Builder setStrategy(int strategy) {
            options.strategy = strategy;
            return this;
        }

        public Builder setScanMode(int scanMode) {
            options.scanMode = scanMode;
            return this;
        }

        public Builder setScanChannel(int channel) {
            options.scanChannel = channel;
            return this;
        }

        public Builder setCheckVivoAccount(boolean check) {
            options.checkVivoAccount = check;
            return this;
        }

        public ScanOptions build() {
            return options;
        }
    }
}
