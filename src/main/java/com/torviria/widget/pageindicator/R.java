package com.torviria.widget.pageindicator;

@SuppressWarnings("all")
public final class R {

    private R() {}

    public static final class attr {

        private attr() {}

        public static final int customLongClickBgColor = 0x7f030157;
        public static final int customSelectedColor = 0x7f03015b;
        public static final int customUnselectedColor = 0x7f03015f;
        public static final int followRtl = 0x7f030255;
        /** 指示器动画时间</p>
        */
        public static final int indicatorAnimationDuration = 0x7f03029a;
        /** 指示器动画类型</p>
        */
        public static final int indicatorAnimationType = 0x7f03029b;
        /** 页面数量</p>
        */
        public static final int indicatorCount = 0x7f03029d;
        /** 长按热区内边距，热区左+右内边距</p>
        */
        public static final int indicatorHotPaddingStartEnd = 0x7f0302a0;
        /** 长按热区内边距，热区上+下内边距</p>
        */
        public static final int indicatorHotPaddingTopBottom = 0x7f0302a1;
        public static final int indicatorLongClickCorner = 0x7f0302a3;
        public static final int indicatorOrientation = 0x7f0302a4;
        /** 指示器外边距，左右内边距</p>
        */
        public static final int indicatorPaddingStartEnd = 0x7f0302a5;
        /** 指示器外边距，上下内边距</p>
        */
        public static final int indicatorPaddingTopBottom = 0x7f0302a6;
        /** 指示器半径</p>
        */
        public static final int indicatorRadius = 0x7f0302a7;
        /** 指示器的效果缩放比</p>
        */
        public static final int indicatorScaleFactor = 0x7f0302a8;
        /** 当前选中指示器页码</p>
        */
        public static final int indicatorSelect = 0x7f0302a9;
        /** 指示器的颜色类型</p>
        */
        public static final int indicatorSelectedColorType = 0x7f0302aa;
        /**  指示器间距分隔</p> */
        public static final int indicatorSpacing = 0x7f0302ac;
        /** 指示器描边宽度</p>
        */
        public static final int indicatorStrokeWidth = 0x7f0302ad;
        public static final int indicatorViewPager = 0x7f0302ae;
        public static final int indicatorViewPager2 = 0x7f0302af;
        /**  主题变色资源  */
        public static final int themeSelectedIcon = 0x7f03052a;
        /**  主题变色资源  */
        public static final int themeUnselectedIcon = 0x7f03052b;
    }

    public static final class color {

        private color() {}

        public static final int torviria_indicatorSelectedColor_black_rom13_0 = 0x7f050305;
        public static final int torviria_indicatorSelectedColor_white_rom13_0 = 0x7f050306;
        public static final int torviria_indicatorUnselectedColor_black_rom13_0 = 0x7f050307;
        public static final int torviria_indicatorUnselectedColor_white_rom13_0 = 0x7f050308;
        public static final int torviria_vpageindicator_BackgroundColor_rom14_0 = 0x7f05036d;
    }

    public static final class dimen {

        private dimen() {}

        public static final int torviria_indicator_corner_rom14_0 = 0x7f06042b;
        public static final int torviria_indicator_height_rom13_0 = 0x7f06042c;
        public static final int torviria_indicator_hot_padding_start_end = 0x7f06042d;
        public static final int torviria_indicator_hot_padding_top_bottom = 0x7f06042e;
        public static final int torviria_indicator_padding_start_end_rom14_0 = 0x7f06042f;
        public static final int torviria_indicator_padding_top_bottom_rom14_0 = 0x7f060430;
        public static final int torviria_indicator_radius_rom13_0 = 0x7f060431;
        public static final int torviria_indicator_spacing_rom13_0 = 0x7f060432;
        public static final int torviria_indicator_stroke_width_rom13_0 = 0x7f060433;
    }

    public static final class drawable {

        private drawable() {}

        public static final int torviria_vpageindicator_black_indicator_selected = 0x7f0701e1;
        public static final int torviria_vpageindicator_black_indicator_unselected = 0x7f0701e2;
        public static final int torviria_vpageindicator_white_indicator_selected = 0x7f0701e3;
        public static final int torviria_vpageindicator_white_indicator_unselected = 0x7f0701e4;
    }

    public static final class id {

        private id() {}

        public static final int BLACK = 0x7f080001;
        public static final int WHITE = 0x7f08000f;
        public static final int fade = 0x7f080117;
        public static final int horizontal = 0x7f08013d;
        public static final int none = 0x7f0801d3;
        public static final int scale = 0x7f080254;
        public static final int vertical = 0x7f08031d;
        public static final int worm = 0x7f08034f;
    }

    public static final class string {

        private string() {}

        public static final int torviria_page_indicator_accessibility_click = 0x7f100094;
        public static final int torviria_page_indicator_accessibility_label = 0x7f100095;
        public static final int torviria_page_indicator_accessibility_name = 0x7f100096;
        public static final int torviria_page_indicator_accessibility_name_long = 0x7f100097;
    }

    public static final class styleable {

        private styleable() {}

        public static final int VPageIndicator_customLongClickBgColor = 0;
        public static final int VPageIndicator_customSelectedColor = 1;
        public static final int VPageIndicator_customUnselectedColor = 2;
        public static final int VPageIndicator_followRtl = 3;
        /** 指示器动画时间</p>
        */
        public static final int VPageIndicator_indicatorAnimationDuration = 4;
        /** 指示器动画类型</p>
        */
        public static final int VPageIndicator_indicatorAnimationType = 5;
        /** 页面数量</p>
        */
        public static final int VPageIndicator_indicatorCount = 6;
        /** 长按热区内边距，热区左+右内边距</p>
        */
        public static final int VPageIndicator_indicatorHotPaddingStartEnd = 7;
        /** 长按热区内边距，热区上+下内边距</p>
        */
        public static final int VPageIndicator_indicatorHotPaddingTopBottom = 8;
        public static final int VPageIndicator_indicatorLongClickCorner = 9;
        public static final int VPageIndicator_indicatorOrientation = 10;
        /** 指示器外边距，左右内边距</p>
        */
        public static final int VPageIndicator_indicatorPaddingStartEnd = 11;
        /** 指示器外边距，上下内边距</p>
        */
        public static final int VPageIndicator_indicatorPaddingTopBottom = 12;
        /** 指示器半径</p>
        */
        public static final int VPageIndicator_indicatorRadius = 13;
        /** 指示器的效果缩放比</p>
        */
        public static final int VPageIndicator_indicatorScaleFactor = 14;
        /** 当前选中指示器页码</p>
        */
        public static final int VPageIndicator_indicatorSelect = 15;
        /** 指示器的颜色类型</p>
        */
        public static final int VPageIndicator_indicatorSelectedColorType = 16;
        /**  指示器间距分隔</p> */
        public static final int VPageIndicator_indicatorSpacing = 17;
        /** 指示器描边宽度</p>
        */
        public static final int VPageIndicator_indicatorStrokeWidth = 18;
        public static final int VPageIndicator_indicatorViewPager = 19;
        public static final int VPageIndicator_indicatorViewPager2 = 20;
        /**  主题变色资源  */
        public static final int VPageIndicator_themeSelectedIcon = 21;
        /**  主题变色资源  */
        public static final int VPageIndicator_themeUnselectedIcon = 22;
        public static final int[] VPageIndicator = {
            0x7f030157, 0x7f03015b, 0x7f03015f, 0x7f030255,
            0x7f03029a, 0x7f03029b, 0x7f03029d, 0x7f0302a0,
            0x7f0302a1, 0x7f0302a3, 0x7f0302a4, 0x7f0302a5,
            0x7f0302a6, 0x7f0302a7, 0x7f0302a8, 0x7f0302a9,
            0x7f0302aa, 0x7f0302ac, 0x7f0302ad, 0x7f0302ae,
            0x7f0302af, 0x7f03052a, 0x7f03052b
        };
    }
}
