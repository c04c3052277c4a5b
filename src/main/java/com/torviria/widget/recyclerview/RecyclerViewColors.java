/*
 * Two fixed int constants; as compile-time constants, callers inline their values.
 */
package com.torviria.widget.recyclerview;

public abstract class RecyclerViewColors {
    public static final int defaultHighlightColor = 2131034943;
    public static final int highlightColor = 2131034944;
}
