package scroll;

import android.view.View;

/**
 * A NestedListener for pages that only follow the scrolling (onScrollChange) and the content's
 * displacement (onTransContent); the other events are ignored.
 */
public abstract class NestedListenerAdapter implements NestedListener {

    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    }

    /** The displacement in pixels, as onPullProgress gives it. */
    public void onTransContent(float offset) {
    }

    @Override
    public void onScrollStart() {
    }

    @Override
    public void onScrollEnd() {
    }

    @Override
    public void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        onScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY);
    }

    @Override
    public void onSpringBack() {
    }

    @Override
    public void onPullProgress(float offset) {
        onTransContent(offset);
    }
}
