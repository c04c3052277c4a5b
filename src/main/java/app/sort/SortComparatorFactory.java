package app.sort;

import filesort.BaseFileComparator;
import filesort.ExtensionComparator;
import filesort.NameComparator;
import filesort.SizeComparator;
import filesort.TimeComparator;

/**
 * The list sort types of the page (0 to 7): 0/1 name, 2/3 time, 4/5 size, 6/7 type; the even type
 * sorts one way and the odd type the other.
 */
public final class SortComparatorFactory {
    private SortComparatorFactory() {
    }

    public static BaseFileComparator getComparator(int sortType) {
        int order = sortType % 2;
        switch (sortType / 2) {
            case 1:
                return new TimeComparator(order);
            case 2:
                return new SizeComparator(order);
            case 3:
                return new ExtensionComparator(order);
            default:
                return new NameComparator(order);
        }
    }
}
