/*
 * A Paint whose text locales stay as Paint set them, because setTextLocales is overridden with an
 * empty body. The constructors pass flags on to Paint and, when given a PorterDuff mode, install a
 * matching transfer mode.
 */
package text;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

import androidx.annotation.NonNull;

public class LocalePaint extends Paint {
    public LocalePaint() {
    }

    public LocalePaint(int flags) {
        super(flags);
    }

    public LocalePaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        this.setXfermode(new PorterDuffXfermode(mode));
    }

    public LocalePaint(PorterDuff.Mode mode) {
        this.setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void setTextLocales(@NonNull LocaleList locales) {
        // Locale changes are ignored.
    }
}
