/*
 * FileFilter that accepts a path by readability, hidden status and a mode that selects all
 * entries, files only or folders only. The read check runs first unless it is skipped. The mode
 * then decides, and hidden entries are rejected unless showHidden is set.
 */
package app.search;

import java.io.File;
import java.io.FileFilter;

public class FileTypeFilter implements FileFilter {

    private boolean showHidden = false;
    private boolean skipReadCheck = false;
    // 0: all, 1: files only, 2: folders only
    private int mode;

    public FileTypeFilter(boolean showHidden, int mode) {
        this.showHidden = showHidden;
        // Out-of-range modes such as -1 or 3 become 0, which accepts files and folders alike.
        if (mode < 0 || mode > 2) {
            this.mode = 0;
        } else {
            this.mode = mode;
        }
    }

    public FileTypeFilter(boolean skipReadCheck, boolean showHidden, int mode) {
        // The two-argument constructor clamps the mode and sets showHidden first; only the
        // read-check flag is added here.
        this(showHidden, mode);
        this.skipReadCheck = skipReadCheck;
    }

    @Override
    public boolean accept(File path) {
        if (!skipReadCheck) {
            // An unreadable path is rejected whatever the mode or showHidden setting.
            if (!path.canRead()) {
                return false;
            }
        }
        switch (mode) {
            case 0:
                if (!showHidden) {
                    return !path.isHidden();
                }
                return true;
            case 1:
                if (!showHidden) {
                    return path.isFile() && !path.isHidden();
                }
                return path.isFile();
            case 2:
                if (!showHidden) {
                    return path.isDirectory() && !path.isHidden();
                }
                return path.isDirectory();
            default:
                if (!showHidden) {
                    return !path.isHidden();
                }
                return true;
        }
    }
}
