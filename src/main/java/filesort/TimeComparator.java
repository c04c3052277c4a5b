/*
 * Orders directories before files in either direction, then by getSortFileTime, using the name in
 * reverse as the tie-breaker inside compareTimes. compareTimes on its own ranks newer first: times
 * 5 and 9 put 9 first. Order 0 negates this into oldest first with names ascending; any other
 * value keeps newest first with names descending.
 */
package filesort;

import category.FileCategoryUtils;

public class TimeComparator extends BaseFileComparator {

    public TimeComparator(int order) {
        this.order = order;
    }

    private int compareTimes(SortableFile file1, SortableFile file2) {
        if ((file1 == null) || (file2 == null)) {
            return 0;
        }
        long time1 = file1.getSortFileTime();
        file1.setSortFileTime(time1);
        long time2 = file2.getSortFileTime();
        file2.setSortFileTime(time2);
        if (time1 < time2)
            return 1;
        else if (time1 > time2)
            return -1;
        else
            return (0 - FileCategoryUtils.compareStrings(file1.getSortFileName(),
                    file2.getSortFileName()));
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
            if (order == 0) {
                return 0 - compareTimes(file1, file2);
            } else {
                return compareTimes(file1, file2);
            }
        }
    }

}
