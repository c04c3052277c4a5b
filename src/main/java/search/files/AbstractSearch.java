/*
 * Base searcher that holds the stop flag, which the file walks check before each step.
 */
package search.files;

public abstract class AbstractSearch<T, E> implements Searcher<T, E> {

    private boolean stopped = false;

    public boolean isStopped() {
        return stopped;
    }
}
