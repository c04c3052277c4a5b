package app.router;

/**
 * A recent-files query driver: asked to query one type, and released when the service stops.
 */
public interface RouterInterface {
    void onQueryRequested(int type, int report);

    void release();
}
