/*
 * Sort keys the comparators read: name, size, time and directory/file kind.
 */
package filesort;

public interface SortableFile {

    String getSortFileName();

    boolean isDirectory();

    long getSortFileTime();

    long getSortFileSize();

    boolean isFile();

    void setSortFileTime(long time);

}
