/*
 * Selection filter matching media rows whose _data path lies under a directory and contains a name
 * further on. For example, directory "/sdcard/DCIM" and name "IMG" give (_data LIKE
 * '/sdcard/DCIM/%IMG%' ).
 */
package media.selection;

import selection.SelectionBase;
import selection.SelectionFilter;

import java.io.File;

public class DirectoryNameSelection extends SelectionFilter {
    private String name, directory;

    public DirectoryNameSelection(SelectionBase selection, String name, String directory) {
        super(selection);
        this.name = name;
        this.directory = directory;
    }

    @Override
    public String clause() {
        return "(_data LIKE '" + String.valueOf(directory).replace("'", "''") + File.separator + "%"
                + String.valueOf(name).replace("'", "''") + "%' )";
    }
}
