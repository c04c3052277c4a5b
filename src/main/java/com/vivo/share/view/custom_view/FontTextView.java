/*
 * A text view that sets a typeface from FontsUtil based on three styled attributes. It skips this
 * when the locale language is "my", the country is "ZG", or the ROM is version 14 or later.
 */
package com.vivo.share.view.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.vivo.share.R;
import com.vivo.share.utils.DeviceUtils;
import com.vivo.share.utils.FontsUtil;

import java.util.Locale;

public class FontTextView extends AppCompatTextView {
    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Locale locale = Locale.getDefault();
        if ("my".equals(locale.getLanguage()) || "ZG".equals(locale.getCountry()) || DeviceUtils.isRomVersionAtLeast14()) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontTextView, defStyle, 0);
        // Indexes follow the FontTextView styleable: 0 is the name, 1 the weight and 2 the font;
        // unset ints default to 0.
        String fontName = a.getString(0);
        int font = a.getInt(2, 0);
        int weight = a.getInt(1, 0);
        a.recycle();
        Typeface typeface = FontsUtil.getHanyiTypeface(fontName, font, weight);
        // Without a font name attribute the lookup still runs, but the default typeface is kept.
        if (fontName != null) {
            setTypeface(typeface);
        }
    }
}
