/*
 * Orders SortableFile entries with directories first, then by name through
 * FileCategoryUtils.compareStrings; null arguments compare equal. Any order other than 0 negates
 * the whole result, including the directory rule. So in reverse mode files come before
 * directories, unlike the extension, size and time comparators.
 */
package filesort;

import category.FileCategoryUtils;

public class NameComparator extends BaseFileComparator {

    public NameComparator(int order) {
        this.order = order;
    }

    private int compareNames(SortableFile file1, SortableFile file2) {

        if ((file1 == null) || (file2 == null)) {
            return 0;
        }

        String fileName1 = file1.getSortFileName();
        String fileName2 = file2.getSortFileName();

        if ((file1.isDirectory()) && (file2.isFile())) {
            return -1;
        } else if ((file1.isFile()) && (file2.isDirectory())) {
            return 1;
        } else {
            return FileCategoryUtils.compareStrings(fileName1, fileName2);
        }
    }

    @Override
    public int compare(SortableFile file1, SortableFile file2) {
        if (order == 0) {
            return compareNames(file1, file2);
        } else {
            return (0 - compareNames(file1, file2));
        }
    }

}
