package com.torviria.widget.selection;

/**
 * The check box drawables of ROM 13.5, for the types TYPE_ALL_NONE to TYPE_ALL_NONE_DIALOG:
 * checked (tick) or partly checked (dash) on the background colour, unchecked as a frame.
 */
class CheckDrawableRes135 extends DrawableRes {
    private static final int[] ALL_NONE = {R.drawable.torviria_selection_check_on, R.drawable.torviria_selection_check_off,
            R.drawable.torviria_selection_check_on_anim, R.drawable.torviria_selection_check_off_anim};
    private static final int[] ALL_PART = {R.drawable.torviria_selection_check_on, R.drawable.torviria_selection_check_part,
            R.drawable.torviria_selection_check_on_anim, R.drawable.torviria_selection_check_part_anim};
    private static final int[] PART_NONE = {R.drawable.torviria_selection_check_part, R.drawable.torviria_selection_check_off,
            R.drawable.torviria_selection_check_part_anim, R.drawable.torviria_selection_check_off_anim};
    /** Background, frame, tick, second tick. */
    private static final boolean[] FILLED = {true, false, true, true};
    private static final boolean[] FRAME = {false, true, false, false};

    CheckDrawableRes135() {
        super(new int[][] {ALL_NONE, ALL_PART, PART_NONE, ALL_NONE, ALL_PART, PART_NONE, ALL_NONE},
                new boolean[][] {FILLED, FILLED, FILLED, FILLED, FILLED, FILLED, FILLED},
                new boolean[][] {FRAME, FILLED, FRAME, FRAME, FILLED, FRAME, FRAME},
                new boolean[][] {FILLED, FILLED, FILLED, FILLED, FILLED, FILLED, FILLED},
                new boolean[7][],
                new boolean[][] {FRAME, FILLED, FRAME, FRAME, FILLED, FRAME, FRAME},
                new boolean[7][]);
    }
}
