package app.settings;

import android.content.Context;

/**
 * Position and limit are stored as given; nothing here checks one against the other.
 */
public abstract class ResolvableSetting {
    private int limit;
    private int position;

    public abstract int resolveValue(Context context);

    public int getPosition() {
        return position;
    }

    public int getLimit() {
        return limit;
    }

    public void setPosition(int n) {
        position = n;
    }

    public void setLimit(int n) {
        limit = n;
    }
}
