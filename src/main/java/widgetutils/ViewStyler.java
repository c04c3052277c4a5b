package widgetutils;

import android.text.TextUtils;
import android.widget.TextView;

/** The edit buttons' text layout: one line, cut at the end. */
public final class ViewStyler {
    private ViewStyler() {
    }

    public static void applyDefaults(TextView view) {
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
    }
}
