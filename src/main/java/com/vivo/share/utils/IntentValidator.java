package com.vivo.share.utils;

import android.content.Intent;
import android.os.Bundle;

/**
 * Checks an intent that another app sent before its extras are read. Reading the extras of a
 * malformed intent throws (bad parcel, unknown Parcelable class); such extras are dropped here,
 * once, instead of at every later read.
 */
public class IntentValidator {

    /**
     * Unpacks the extras; if they cannot be read they are removed. True when they could be read.
     */
    public static boolean validate(Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                extras.size();
            }
            return true;
        } catch (RuntimeException e) {
            intent.replaceExtras((Bundle) null);
            return false;
        }
    }

    /**
     * True when the intent has an action and readable extras.
     */
    public static boolean isValid(Intent intent) {
        return intent.getAction() != null && validate(intent);
    }
}
