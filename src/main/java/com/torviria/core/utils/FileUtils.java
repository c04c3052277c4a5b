package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Text weight of the widgets. Weights run on the library's scale of 10 to 100, a tenth of the
 * font weight: 40 regular (400), 55 medium, 60 semi-bold, 70 bold. The text view keeps its
 * family and italics and takes the weight (API 28 and later; before that weights of 60 and
 * more are bold).
 */
public final class FileUtils {
    public static final int WEIGHT_NORMAL = 55;
    public static final int WEIGHT_EMPHASIS = 70;

    private FileUtils() {
    }

    public static void setTextWeight(TextView textView, int weight) {
        if (textView == null) {
            return;
        }
        Typeface base = textView.getTypeface() != null ? textView.getTypeface() : Typeface.DEFAULT;
        boolean italic = base.isItalic();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            textView.setTypeface(Typeface.create(base, convertTextWeight(weight) * 10, italic));
        } else {
            int style = (weight >= 60 ? Typeface.BOLD : Typeface.NORMAL) | (italic ? Typeface.ITALIC : 0);
            textView.setTypeface(Typeface.create(base, style));
        }
    }

    /** The weight kept inside the scale (10 to 100). */
    public static int convertTextWeight(int weight) {
        return Math.max(10, Math.min(100, weight));
    }

    public static Typeface getBoldTypeface(Context context) {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P
                ? Typeface.create(Typeface.DEFAULT, 700, false) : Typeface.DEFAULT_BOLD;
    }

    public static void setFontWeight(TextView textView, int weight) {
        setTextWeight(textView, weight);
    }

    public static void applyTextWeight(TextView textView, int weight) {
        setTextWeight(textView, weight);
    }

    /** Body text. */
    public static void styleText(TextView textView) {
        setTextWeight(textView, WEIGHT_NORMAL);
    }

    /** Emphasised text (titles, the positive button). */
    public static void styleEmphasisText(TextView textView) {
        setTextWeight(textView, WEIGHT_EMPHASIS);
    }

    public static void applyTextStyle(TextView textView) {
        styleText(textView);
    }

    public static void applyProgressTextStyle(TextView textView) {
        styleText(textView);
    }

    public static void applyListTextStyle(TextView textView) {
        styleText(textView);
    }

    public static void applySecondaryTextStyle(TextView textView) {
        styleText(textView);
    }

    public static void applyTypeface(TextView textView) {
        styleText(textView);
    }

    public static void setupTextView(TextView textView) {
        styleText(textView);
    }

    public static void setDefaultFontWeight(TextView textView) {
        styleText(textView);
    }

    public static void setSummaryTextWeight(TextView textView) {
        styleText(textView);
    }

    public static void applyTitleTextStyle(TextView textView) {
        styleEmphasisText(textView);
    }

    public static void setTitleTextWeight(TextView textView) {
        styleEmphasisText(textView);
    }
}
