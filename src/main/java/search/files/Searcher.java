/*
 * Contract for a search that appends matches to a caller-owned list.
 */
package search.files;

import app.search.FileTypeFilter;

import java.util.ArrayList;

public interface Searcher<T, E> {

    boolean search(T searchKey, ArrayList<E> matchedList, boolean isForAnalyze, FileTypeFilter typeFilter);

}
