/*
 * Orders SortableFile entries with directories first, then by extension, then by full name.
 * compare puts a directory before a file whatever order is. Otherwise it uses compareExtensions as
 * is when order is 0 and negated for any other value, so only the ordering within one kind
 * reverses. Null arguments compare equal.
 */
package filesort;

import category.FileCategoryUtils;

public class ExtensionComparator extends BaseFileComparator {

    public ExtensionComparator(int order) {
        this.order = order;
    }

    /**
     * Two directories compare by name only. A name without a dot sorts before one with a dot, and
     * two dotless names compare by name. Two dotted names compare by the text from the last dot
     * on, so "a.txt" and "b.doc" compare ".txt" with ".doc"; equal extensions fall back to the
     * full name. A name like ".profile" has its dot at index 0, so the whole name counts as its
     * extension.
     */
    private int compareExtensions(SortableFile file1, SortableFile file2) {

        final String fileName1 = file1.getSortFileName();
        final String fileName2 = file2.getSortFileName();

        if ((file1.isDirectory()) && (file2.isDirectory())) {
            return FileCategoryUtils.compareStrings(fileName1, fileName2);
        }

        int index1 = fileName1.lastIndexOf('.');
        int index2 = fileName2.lastIndexOf('.');

        if ((index1 < 0) && (index2 >= 0)) {
            return -1;
        } else if ((index1 >= 0) && (index2 < 0)) {
            return 1;
        } else if ((index1 < 0) && (index2 < 0)) {
            return FileCategoryUtils.compareStrings(fileName1, fileName2);
        } else {
            String ext1 = fileName1.substring(index1);
            String ext2 = fileName2.substring(index2);
            int ret = FileCategoryUtils.compareStrings(ext1, ext2);
            if (ret == 0) {
                return FileCategoryUtils.compareStrings(fileName1, fileName2);
            } else {
                return ret;
            }
        }
    }

    @Override
    public int compare(SortableFile file1, SortableFile file2) {
        if ((file1 == null) || (file2 == null)) {
            return 0;
        }
        if ((file1.isDirectory()) && (file2.isFile())) {
            return -1;
        } else if ((file1.isFile()) && (file2.isDirectory())) {
            return 1;
        } else {
            int res = 0;
            if (order == 0) {
                return compareExtensions(file1, file2);
            } else {
                int ret = compareExtensions(file1, file2);
                res = (0 - ret);
            }
            return res;
        }
    }

}
