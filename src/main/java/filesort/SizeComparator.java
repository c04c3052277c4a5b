/*
 * Orders directories before files in either direction, then files by size with the name as
 * tie-breaker; two directories compare by name alone.
 */
package filesort;

import category.FileCategoryUtils;

public class SizeComparator extends BaseFileComparator {

    public SizeComparator(int order) {
        this.order = order;
    }

    /**
     * compareSizes on its own ranks larger first and names descending: sizes 10 and 20 return 1,
     * which puts the 20 first.
     */
    private int compareSizes(SortableFile file1, SortableFile file2) {
        String fileName1 = file1.getSortFileName();
        String fileName2 = file2.getSortFileName();
        int strCom;
        if (file1.isDirectory() && file2.isDirectory()) {
            strCom = FileCategoryUtils.compareStrings(fileName1, fileName2);
            return 0 - strCom;
        }
        long size1 = file1.getSortFileSize();
        long size2 = file2.getSortFileSize();
        if (size1 < size2)
            return 1;
        else if (size1 > size2)
            return -1;
        strCom = FileCategoryUtils.compareStrings(fileName1, fileName2);

        return 0 - strCom;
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
            // Order 0 negates that into ascending size and ascending name, so 10 comes before 20;
            // any other value keeps larger first and names descending.
            if (order == 0) {
                return 0 - compareSizes(file1, file2);
            } else {
                return compareSizes(file1, file2);
            }
        }
    }

}
