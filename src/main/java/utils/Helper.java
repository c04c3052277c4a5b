package utils;

import android.view.View;

/** Puts a preference row's target back to its plain look: no background, the given click. */
public final class Helper {
    private Helper() {
    }

    public static void applyDefault(View view, View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        view.setBackground(null);
        view.setOnClickListener(listener);
        view.setClickable(listener != null);
    }
}
