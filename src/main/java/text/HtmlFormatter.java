package text;

import android.text.Html;
import android.text.Spanned;

/** HTML text for the agreement screens, with android.text.Html's flags. */
public final class HtmlFormatter {
    private HtmlFormatter() {
    }

    public static Spanned fromHtml(String source, int flags) {
        return Html.fromHtml(source == null ? "" : source, flags);
    }
}
