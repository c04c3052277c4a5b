package tracker;

import com.vivo.vcodeimpl.identifier.IIdentifier;

/**
 * Stand-in for the analytics SDK (com.vivo.vcode, not served by any registry): the options a tracker starts with.
 */
public class TrackerOptions {
    private final String id;
    private final boolean debug;
    private final boolean reportEnabled;
    private final IIdentifier identifier;

    private TrackerOptions(Builder builder) {
        id = builder.id;
        debug = builder.debug;
        reportEnabled = builder.reportEnabled;
        identifier = builder.identifier;
    }

    public String getId() {
        return id;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public static class Builder {
        private String id;
        private boolean debug;
        private boolean reportEnabled;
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
