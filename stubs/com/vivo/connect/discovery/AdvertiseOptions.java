package com.vivo.connect.discovery;

/** Stand-in for the ConnectBase SDK advertise options. */
public class AdvertiseOptions {
    int deviceType;
    int strategy;
    int advertiseInterval;
    int advertiseChannel;
    boolean needWakeUp;
    int customizedDataType;
    byte[] customizedData;

    /** The bytes that scanners of this advertisement receive in {@link ScanInfo#getCustomizedData()}. */
    public byte[] getCustomizedData() {
        return customizedData;
    }

    public static class Builder {
        private final AdvertiseOptions options = new AdvertiseOptions();

        public Builder setDeviceType(int deviceType) {
            options.deviceType = deviceType;
            return this;
        }

        public Builder setStrategy(int strategy) {
            options.strategy = strategy;
            return this;
        }

        public Builder setAdvertiseInterval(int interval) {
            options.advertiseInterval = interval;
            return this;
        }

        public Builder setAdvertiseChannel(int channel) {
            options.advertiseChannel = channel;
            return this;
        }

        public Builder setNeedWakeUp(boolean needWakeUp) {
            options.needWakeUp = needWakeUp;
            return this;
        }

        public Builder setCustomizedData(int type, byte[] data) {
            options.customizedDataType = type;
            options.customizedData = data;
            return this;
        }

        public AdvertiseOptions build() {
            return options;
        }
    }
}
