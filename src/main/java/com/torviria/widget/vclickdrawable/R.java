package com.torviria.widget.vclickdrawable;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int click_color = 0x7f0300df;
    }
    public static final class color {
                private color() {}
        public static final int torviria_vclickdrawable_background_rom13_5 = 0x7f05032a;
        public static final int torviria_vclickdrawable_background_rom15_0 = 0x7f05032b;
        public static final int torviria_vclickdrawable_card_bg_default_dark_rom15_0 = 0x7f05032c;
        public static final int torviria_vclickdrawable_card_bg_default_light_rom15_0 = 0x7f05032d;
        public static final int originui_vclickdrawable_card_bg_gray_140_190_dark_rom15_0 = 0x7f05032e;
        public static final int originui_vclickdrawable_card_bg_gray_140_190_light_rom15_0 = 0x7f05032f;
        public static final int originui_vclickdrawable_card_bg_gray_190_255_dark_rom15_0 = 0x7f050330;
        public static final int originui_vclickdrawable_card_bg_gray_190_255_light_rom15_0 = 0x7f050331;
        public static final int torviria_vclickdrawable_card_click_background = 0x7f050332;
        public static final int torviria_vclickdrawable_card_click_background_global_theme = 0x7f050333;
        public static final int torviria_vclickdrawable_card_default_background = 0x7f050334;
        public static final int torviria_vclickdrawable_item_high_light_background_rom13_5 = 0x7f050335;
        public static final int torviria_vclickdrawable_item_high_light_background_rom15_0 = 0x7f050336;
    }
    public static final class dimen {
                private dimen() {}
        public static final int torviria_vclickdrawable_radius = 0x7f060445;
    }
    public static final class drawable {
                private drawable() {}
        public static final int rounded_corners = 0x7f070230;
        public static final int rounded_corners_bottom = 0x7f070231;
        public static final int rounded_corners_no = 0x7f070232;
        public static final int rounded_corners_top = 0x7f070233;
    }
    public static final class styleable {
                private styleable() {}
        public static final int[] ColorDrawable = {
            0x7f0300df
        };
        public static final int ColorDrawable_click_color = 0;
    }
}
