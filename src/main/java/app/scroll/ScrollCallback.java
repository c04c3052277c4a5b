package app.scroll;

import android.view.View;

/**
 * Listener for pull start and end, overscroll amounts, release, and scroll position changes with
 * new and old left/top.
 */
public interface ScrollCallback {
    void onPullEnd();

    void onPullStart();

    void onOverScroll(float delta);

    void onRelease();

    void onScrollChanged(View v, int l, int t, int oldl, int oldt);
}
