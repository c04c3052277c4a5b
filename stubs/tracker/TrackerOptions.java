package tracker;

import com.vivo.vcodeimpl.identifier.IIdentifier;

/**
 * Stand-in for the analytics SDK's tracker options (the SDK is not rebuilt here): the module id
 * events are reported under, the debug and report switches and the device identifier.
 */
public final class TrackerOptions {
    final String id;
    final boolean debug;
    final boolean reportEnabled;
    final IIdentifier identifier;

    private TrackerOptions(Builder builder) {
        id = builder.id;
        debug = builder.debug;
        reportEnabled = builder.reportEnabled;
        identifier = builder.identifier;
    }

    public static final class Builder {
        private String id;
        private boolean debug;
        private boolean reportEnabled = true;
        private IIdentifier identifier;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setReportEnabled(boolean reportEnabled) {
            this.reportEnabled = reportEnabled;
            return this;
        }

        public Builder setIdentifier(IIdentifier identifier) {
            this.identifier = identifier;
            return this;
        }

        public TrackerOptions build() {
            return new TrackerOptions(this);
        }
    }
}
