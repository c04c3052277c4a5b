/*
 * Selection filter matching rows under a directory: "/sdcard/Music" gives (_data LIKE
 * '/sdcard/Music/%'), which leaves out the directory's own row. A null path gives no clause.
 */
package media.selection;

import selection.SelectionBase;
import selection.SelectionFilter;

/**
 * 根据 _data 字段中路径匹配
 */
public class PathPrefixSelection extends SelectionFilter {
    private String path;

    public PathPrefixSelection(SelectionBase selection, String path) {
        super(selection);
        this.path = path;
    }

    @Override
    public String clause() {
        if (path == null) return null;
        return "(_data LIKE '" + path.replace("'", "''") + "/%')";
    }
}
