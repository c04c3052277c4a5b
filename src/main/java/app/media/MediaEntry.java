package app.media;

/**
 * One group of recent files (table recent_group): the files one app or top-level folder added on
 * one day, of one file type (groupFileType); groupType holds the filter flag of that type.
 */
public class MediaEntry {
    private long id;
    private String groupPath;
    private int groupType;
    private int groupFileType;
    private long dateAdded;
    private String packageName;
    private String appRootPath;
    private String displayName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGroupId() {
        return id;
    }

    public String getGroupPath() {
        return groupPath;
    }

    public void setGroupPath(String groupPath) {
        this.groupPath = groupPath;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupFileType() {
        return groupFileType;
    }

    public void setGroupFileType(int groupFileType) {
        this.groupFileType = groupFileType;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getModifiedTime() {
        return dateAdded;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppRootPath() {
        return appRootPath;
    }

    public void setAppRootPath(String appRootPath) {
        this.appRootPath = appRootPath;
    }

    /**
     * The group's title: the owning app's label or the folder's name.
     */
    public String getName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
