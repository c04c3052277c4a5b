/*
 * Holds the settings of one scan rule as public fields with accessors, for subclasses to extend.
 */
package scan.rules;

//this is a base ScanRule
public abstract class ScanRule {
    public boolean allowGameMode;//是否允许 在游戏模式下进行扫描请求

    public boolean screenOffScan;//是否允许在息屏状态下扫描
    public String pkg;//某个厂商的某个包名
    public boolean ignoreTime;
    public int min_rssi;

    public long minVersionCode;
    public String fullJsonString;


    /**
     * Defaults to false; neither constructor sets it, so only setEnabled or direct field access
     * changes it.
     */
    public boolean enabled;
    public int priority;
    /**
     * Starts at 0, and in this class it changes only through setNextNotify.
     */
    public long nextNotify = 0;

    public ScanRule() {
    }

    /**
     * Sets six fields; enabled, priority, fullJsonString and nextNotify keep their defaults.
     */
    public ScanRule(boolean allowGameMode, boolean screenOffScan, String pkg, boolean ignoreTime, int min_rssi, long minVersionCode) {
        this.allowGameMode = allowGameMode;
        this.screenOffScan = screenOffScan;
        this.pkg = pkg;
        this.ignoreTime = ignoreTime;
        this.min_rssi = min_rssi;
        this.minVersionCode=minVersionCode;

    }

    public long getMinVersionCode() {
        return minVersionCode;
    }

    public int getMin_rssi() {
        return min_rssi;
    }

    public long getNextNotify() {
        return nextNotify;
    }

    public String getPkg() {
        return pkg;
    }

    public boolean isAllowGameMode() {
        return allowGameMode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isIgnoreTime() {
        return ignoreTime;
    }

    public boolean isScreenOffScan() {
        return screenOffScan;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setNextNotify(long nextNotify) {
        this.nextNotify = nextNotify;
    }
}
