package app.settings;

import android.content.Context;

/**
 * Width and height are stored as given; nothing here checks one against the other.
 */
public abstract class ResolvableSetting {
    private int width;
    private int height;

    public abstract int resolveTop(Context context);

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int n) {
        height = n;
    }

    public void setWidth(int n) {
        width = n;
    }
}
