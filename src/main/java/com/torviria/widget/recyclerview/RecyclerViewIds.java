/*
 * One fixed int constant; callers inline its value at compile time.
 */
package com.torviria.widget.recyclerview;

public abstract class RecyclerViewIds {
    public static final int highlightColorId = 2131755311;
}
