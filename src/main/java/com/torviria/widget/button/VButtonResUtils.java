/*
 * Gives the button code resource ids for its stroke, fill and text colors, its sub-title color,
 * the selected-state accessibility string and its font weights. Each method returns an R id, not a
 * resolved value, so callers still have to look it up through Resources.
 */
package com.torviria.widget.button;

public class VButtonResUtils {
    /**
     * Returns the same color id as getTextButtonMainColor.
     */
    public static int getButtonMainColor() {
        return R.color.torviria_button_stroke_color_rom13_0;
    }

    public static int getTextButtonMainColor() {
        return R.color.torviria_button_stroke_color_rom13_0;
    }

    public static int getDefaultFillColor() {
        return R.color.torviria_button_fill_blue_color_rom13_0;
    }

    public static int getFillAlphaColor() {
        return R.color.torviria_button_fill_alpha_blue_color_rom13_0;
    }

    public static int getDefaultFillTextColor() {
        return R.color.torviria_button_fill_blue_text_color_rom13_0;
    }

    public static int getFillAlphaTextColor() {
        return R.color.torviria_button_fill_alpha_blue_text_color_rom13_0;
    }

    public static int getButtonDefaultTextColor() {
        return R.color.torviria_button_fill_gray_text_color_rom13_0;
    }

    public static int getGrayFillColor() {
        return R.color.torviria_button_fill_gray_color_rom13_0;
    }

    public static int getSubTitleColor() {
        return R.color.torviria_button_sub_title_rom15_0;
    }

    /**
     * Returns a string resource id, not a String.
     */
    public static int getSelectStateStr() {
        return R.string.torviria_accessibility_selection_select_state;
    }

    public static int getStateFillColor() {
        return R.color.torviria_button_state_fill_color_rom14_0;
    }

    /**
     * Returns integer resource ids; the font-weight number is stored in resources.
     */
    public static int getFontWeightResId() {
        return R.integer.torviria_button_text_font_rom13_0;
    }

    public static int getSubFontWeightResId() {
        return R.integer.torviria_button_sub_text_font_rom13_0;
    }
}
