/*
 * Shared base for SortableFile comparators; subclasses set order in their constructors.
 */
package filesort;

import java.util.Comparator;

public abstract class BaseFileComparator implements Comparator<SortableFile> {

    protected int order = 1;

}
