package com.torviria.core.utils;

import android.widget.TextView;

/** See FileUtils. */
public final class WeightUtils {
    private WeightUtils() {
    }

    public static void setTextWeight(TextView textView, int weight) {
        FileUtils.setTextWeight(textView, weight);
    }

    public static void setTitleTextWeight(TextView textView, int weight) {
        FileUtils.setTextWeight(textView, weight);
    }
}
