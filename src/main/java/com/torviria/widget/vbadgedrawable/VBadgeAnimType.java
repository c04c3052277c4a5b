package com.torviria.widget.vbadgedrawable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** How a badge appears and goes on a menu item (the toolbar passes 2 by default). */
@Retention(RetentionPolicy.SOURCE)
public @interface VBadgeAnimType {
}
