/*
 * Mutable holder for a device's model, tablet flag and OS version; each setter returns this, so
 * setters can be chained.
 */
package app.device;

public class DeviceProfile {

    private String model;

    private boolean tablet;

    private String osVersion;

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public boolean isTablet() {
        return tablet;
    }

    public DeviceProfile setModel(String model) {
        this.model = model;
        return this;
    }

    public DeviceProfile setTablet(boolean tablet) {
        this.tablet = tablet;
        return this;
    }

    public DeviceProfile setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }
}
