package com.torviria.widget.components.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * What the library progress bar offers beyond the framework one: the looping loading drawable
 * and its colours, and the horizontal bar's drawable, track and colours.
 */
public interface VBaseProgressBar {
    void closeRepeat();

    void enableFollowSystemColor(boolean follow);

    int getmLoadingCircleColor();

    void openRepeat(Context context, int style);

    void setAdaptNightMode(boolean enable);

    void setFollowSystemColor(boolean followSystemColor);

    void setIndeterminateDrawableAlternative(Drawable d);

    void setIndicatorSize(int size);

    void setLoaingColor(int circleColor, int pointColor);

    void setProgressBarDrawable(Drawable d);

    void setProgressDrawableAlternative();

    void setProgressDrawableAlternative(int bgColor, int secondaryColor, int progressColor);

    void setTrackCornerRadius(int radius);

    void setTrackThickness(int trackThickness);
}
