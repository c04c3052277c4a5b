package scroll;

import android.view.View;

/** What a NestedScrollLayout tells of its content: gestures, scrolling and the pull past an edge. */
public interface NestedListener {
    /** A finger went down on the content. */
    void onScrollStart();

    /** The finger went up (or the gesture was cancelled). */
    void onScrollEnd();

    /** The scrolling child scrolled. */
    void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

    /** The finger left the content while it was pulled out; it springs back now. */
    void onSpringBack();

    /**
     * The content's displacement in pixels as it is pulled past an edge and springs back:
     * positive when pulled down from the top, negative when pulled up from the bottom, 0 at rest.
     */
    void onPullProgress(float offset);
}
