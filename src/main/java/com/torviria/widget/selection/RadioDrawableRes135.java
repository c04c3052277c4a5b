package com.torviria.widget.selection;

/**
 * The radio button drawables: checked as a filled dot on the background colour, unchecked as a
 * ring in the frame colour.
 */
class RadioDrawableRes135 extends DrawableRes {
    /** Background, frame. */
    private static final boolean[] FILLED = {true, false};
    private static final boolean[] FRAME = {false, true};

    RadioDrawableRes135() {
        super(new int[][] {{R.drawable.torviria_selection_radio_on, R.drawable.torviria_selection_radio_off,
                        R.drawable.torviria_selection_radio_on_anim, R.drawable.torviria_selection_radio_off_anim}},
                new boolean[][] {FILLED}, new boolean[][] {FRAME}, new boolean[][] {FILLED}, new boolean[1][],
                new boolean[][] {FRAME}, new boolean[1][]);
    }
}
