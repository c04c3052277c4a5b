package com.torviria.widget.selection;

/**
 * The drawables of a check box or radio button for each of its types: per type the ids of the
 * checked, unchecked, checking and unchecking drawables, and for each of them which named paths
 * (background, frame, tick, second tick) take the widget's colours. A null colour entry leaves
 * that drawable as drawn.
 */
class DrawableRes {
    private final int[][] mDrawableResArray;
    private final boolean[][] mOnColorArray;
    private final boolean[][] mOffColorArray;
    private final boolean[][] mAnimOnPathColorArray;
    private final boolean[][] mAnimOnTargetColorArray;
    private final boolean[][] mAnimOffPathColorArray;
    private final boolean[][] mAnimOffTargetColorArray;

    DrawableRes(int[][] drawables, boolean[][] onColors, boolean[][] offColors,
                boolean[][] animOnPathColors, boolean[][] animOnTargetColors,
                boolean[][] animOffPathColors, boolean[][] animOffTargetColors) {
        mDrawableResArray = drawables;
        mOnColorArray = onColors;
        mOffColorArray = offColors;
        mAnimOnPathColorArray = animOnPathColors;
        mAnimOnTargetColorArray = animOnTargetColors;
        mAnimOffPathColorArray = animOffPathColors;
        mAnimOffTargetColorArray = animOffTargetColors;
    }

    int[][] getDrawableResArray() {
        return mDrawableResArray;
    }

    boolean[][] getOnColorArray() {
        return mOnColorArray;
    }

    boolean[][] getOffColorArray() {
        return mOffColorArray;
    }

    boolean[][] getAnimOnPathColorArray() {
        return mAnimOnPathColorArray;
    }

    boolean[][] getAnimOnTargetColorArray() {
        return mAnimOnTargetColorArray;
    }

    boolean[][] getAnimOffPathColorArray() {
        return mAnimOffPathColorArray;
    }

    boolean[][] getAnimOffTargetColorArray() {
        return mAnimOffTargetColorArray;
    }
}
