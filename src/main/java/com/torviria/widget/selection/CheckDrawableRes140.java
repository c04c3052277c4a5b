package com.torviria.widget.selection;

/**
 * The check box drawables from ROM 14 on; the art here is the same as ROM 13.5's.
 */
class CheckDrawableRes140 extends CheckDrawableRes135 {
}
