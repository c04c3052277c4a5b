package screen;

import android.graphics.Rect;

/**
 * A piece of text shown on screen and the area it covers.
 */
public class ScreenTextBox {
    private final Rect bounds;
    private final CharSequence text;

    public ScreenTextBox(Rect bounds, CharSequence text) {
        this.bounds = bounds;
        this.text = text;
    }

    public Rect getBounds() {
        return bounds;
    }

    public CharSequence getText() {
        return text;
    }
}
