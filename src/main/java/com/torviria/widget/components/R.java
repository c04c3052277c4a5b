package com.torviria.widget.components;

public final class R {
  private R() {}

  public static final class animator {
    private animator() {}

    public static final int torviria_vprogress_light_anim_rom12 = 0x7f02005d;

    public static final int torviria_vprogress_light_pathdata_rom13_5 = 0x7f02005e;

    public static final int torviria_vprogress_light_rotation_1_rom13_5 = 0x7f02005f;

    public static final int torviria_vprogress_light_rotation_rom13_5 = 0x7f020060;

    public static final int torviria_vprogress_light_scale_rom13_5 = 0x7f020061;

    public static final int torviria_vprogress_light_strokewidth_rom13_5 = 0x7f020062;

    public static final int torviria_vprogress_light_translatex_rom13_5 = 0x7f020063;

    public static final int torviria_vprogress_light_trimpathend_1_rom13_5 = 0x7f020064;

    public static final int torviria_vprogress_light_trimpathend_rom13_5 = 0x7f020065;

    public static final int torviria_vprogress_light_trimpathstart_1_rom13_5 = 0x7f020066;

    public static final int torviria_vprogress_light_trimpathstart_rom13_5 = 0x7f020067;
  }

  public static final class attr {
    private attr() {}

    public static final int VProgressBar_Circle = 0x7f030008;

    public static final int VProgressBar_Point = 0x7f030009;

    public static final int vTouchIntercept = 0x7f03059a;
  }

  public static final class color {
    private color() {}

    /**
     *进度控件_前景色_rom14.0
     */
    public static final int torviria_progressbar_circle_color_rom14_0;

    /**
     *进度控件_前景色_rom15.0
     */
    public static final int torviria_progressbar_circle_color_rom15_0 = 0x7f05030f;

    /**
     *进度控件_内圈渐变色_rom12.0
     */
    public static final int torviria_progressbar_color_internet_center_light_rom12 = 0x7f050310;

    /**
     *进度控件_下色
     */
    public static final int torviria_progressbar_color_progressbar_bottom_light_rom12 = 0x7f050311;

    /**
     *进度控件_水平进度条_背景色_rom13.5
     */
    public static final int torviria_progressbar_horizontal_background_rom13_5;

    /**
     *进度控件_水平进度条_背景色_rom15.0
     */
    public static final int torviria_progressbar_horizontal_background_rom15_0 = 0x7f050313;

    /**
     *进度控件_水平进度条_前景色_rom13.5
     */
    public static final int torviria_progressbar_horizontal_progress_rom13_5;

    /**
     *进度控件_水平进度条_前景色_rom15.0
     */
    public static final int torviria_progressbar_horizontal_progress_rom15_0 = 0x7f050315;

    /**
     *进度控件_水平进度条_第二颜色_rom13.5
     */
    public static final int torviria_progressbar_horizontal_second_color_rom13_5;

    /**
     *进度控件_水平进度条_第二颜色_rom15.0
     */
    public static final int torviria_progressbar_horizontal_second_color_rom15_0 = 0x7f050317;

    /**
     *进度控件_点进度条_rom14.0
     */
    public static final int torviria_progressbar_point_color_rom14_0;

    /**
     *进度控件_点进度条_rom15.0
     */
    public static final int torviria_progressbar_point_color_rom15_0 = 0x7f050319;

    /**
     *MoveBoolButton_背景渐变色首色_rom13.5
     */
    public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_rom13_5 = 0x7f050337;

    /**
     *MoveBoolButton_背景渐变色首色_rom14.0
     */
    public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_rom14_0;

    /**
     *MoveBoolButton_背景渐变色首色_rom15.0
     */
    public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_rom15_0 = 0x7f050339;

    /**
     *MoveBoolButton_背景渐变色尾色_rom13.5
     */
    public static final int torviria_vcomponents_moveboolbutton_bg_endColor_rom13_5 = 0x7f05033a;

    /**
     *MoveBoolButton_背景渐变色尾色_rom14.0
     */
    public static final int torviria_vcomponents_moveboolbutton_bg_endColor_rom14_0;

    /**
     *MoveBoolButton_背景渐变色尾色_rom15.0
     */
    public static final int torviria_vcomponents_moveboolbutton_bg_endColor_rom15_0 = 0x7f05033c;

    /**
     *MoveBoolButton_加载动画首色_rom15.0
     */
    public static final int torviria_vcomponents_moveboolbutton_loading_beginColor_rom15_0;

    /**
     *MoveBoolButton_加载动画尾色_rom15.0
     */
    public static final int torviria_vcomponents_moveboolbutton_loading_endColor_rom15_0;

    /**
     *MoveBoolButton_加载圆环尾色_rom15.0
     */
    public static final int torviria_vcomponents_moveboolbutton_loading_ring_endColor_rom15_0;

    /**
     *MoveBoolButton_禁用圆环首色_rom13.5
     */
    public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_disable_rom13_5 = 0x7f050340;

    /**
     *MoveBoolButton_圆环首色_rom13.5
     */
    public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_rom13_5 = 0x7f050341;

    /**
     *MoveBoolButton_圆环首色_rom14.0
     */
    public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_rom14_0;

    /**
     *MoveBoolButton_圆环首色_rom15.0
     */
    public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_rom15_0 = 0x7f050343;

    /**
     *MoveBoolButton_禁用圆环尾色_rom13.5
     */
    public static final int torviria_vcomponents_moveboolbutton_ring_endColor_disable_rom13_5 = 0x7f050344;

    /**
     *MoveBoolButton_圆环尾色_rom13.5
     */
    public static final int torviria_vcomponents_moveboolbutton_ring_endColor_rom13_5 = 0x7f050345;

    /**
     *MoveBoolButton_圆环尾色_rom14.0
     */
    public static final int torviria_vcomponents_moveboolbutton_ring_endColor_rom14_0;

    /**
     *MoveBoolButton_圆环尾色_rom15.0
     */
    public static final int torviria_vcomponents_moveboolbutton_ring_endColor_rom15_0 = 0x7f050347;

    /**
     *MoveBoolButton_禁用圆点首色_rom13.5
     */
    public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_disable_rom13_5 = 0x7f050348;

    /**
     *MoveBoolButton_圆点首色_rom13.5
     */
    public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_rom13_5 = 0x7f050349;

    /**
     *MoveBoolButton_圆点首色_rom14.0
     */
    public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_rom14_0;

    /**
     *MoveBoolButton_圆点首色_rom15.0
     */
    public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_rom15_0 = 0x7f05034b;

    /**
     *MoveBoolButton_禁用圆点尾色_rom13.5
     */
    public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_disable_rom13_5 = 0x7f05034c;

    /**
     *MoveBoolButton_圆点尾色_rom13.5
     */
    public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_rom13_5 = 0x7f05034d;

    /**
     *MoveBoolButton_圆点尾色_rom14.0
     */
    public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_rom14_0;

    /**
     *MoveBoolButton_圆点尾色_rom15.0
     */
    public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_rom15_0 = 0x7f05034f;

    /**
     *移动BoolButton_背景色_beginColor_rom13.5
     */
    public static final int torviria_vmoveboolbutton_bg_begin_color_rom13_5;

    /**
     *移动BoolButton_背景色_endColor_rom13.5
     */
    public static final int torviria_vmoveboolbutton_bg_end_color_rom13_5;

    /**
     *移动BoolButton_转圈圈_loadingColor_rom14.0
     */
    public static final int torviria_vmoveboolbutton_globaltheme_loadingColor_rom14_0;

    /**
     *移动BoolButton_边框线条_首色_rom13.5
     */
    public static final int torviria_vmoveboolbutton_ring_begin_color_rom13_5;

    /**
     *移动BoolButton_边框线条_尾色_rom13.5
     */
    public static final int torviria_vmoveboolbutton_ring_end_color_rom13_5;

    /**
     *移动BoolButton_点_首色_rom13.5
     */
    public static final int torviria_vmoveboolbutton_thumb_begin_color_rom13_5;

    /**
     *移动BoolButton_点_尾色_rom13.5
     */
    public static final int torviria_vmoveboolbutton_thumb_end_color_rom13_5;

    static {
      torviria_progressbar_circle_color_rom14_0 = 0x7f05030e;
      torviria_progressbar_horizontal_background_rom13_5 = 0x7f050312;
      torviria_progressbar_horizontal_progress_rom13_5 = 0x7f050314;
      torviria_progressbar_horizontal_second_color_rom13_5 = 0x7f050316;
      torviria_progressbar_point_color_rom14_0 = 0x7f050318;
      torviria_vcomponents_moveboolbutton_bg_beginColor_rom14_0 = 0x7f050338;
      torviria_vcomponents_moveboolbutton_bg_endColor_rom14_0 = 0x7f05033b;
      torviria_vcomponents_moveboolbutton_loading_beginColor_rom15_0 = 0x7f05033d;
      torviria_vcomponents_moveboolbutton_loading_endColor_rom15_0 = 0x7f05033e;
      torviria_vcomponents_moveboolbutton_loading_ring_endColor_rom15_0 = 0x7f05033f;
      torviria_vcomponents_moveboolbutton_ring_beginColor_rom14_0 = 0x7f050342;
      torviria_vcomponents_moveboolbutton_ring_endColor_rom14_0 = 0x7f050346;
      torviria_vcomponents_moveboolbutton_thumb_beginColor_rom14_0 = 0x7f05034a;
      torviria_vcomponents_moveboolbutton_thumb_endColor_rom14_0 = 0x7f05034e;
      torviria_vmoveboolbutton_bg_begin_color_rom13_5 = 0x7f050366;
      torviria_vmoveboolbutton_bg_end_color_rom13_5 = 0x7f050367;
      torviria_vmoveboolbutton_globaltheme_loadingColor_rom14_0 = 0x7f050368;
      torviria_vmoveboolbutton_ring_begin_color_rom13_5 = 0x7f050369;
      torviria_vmoveboolbutton_ring_end_color_rom13_5 = 0x7f05036a;
      torviria_vmoveboolbutton_thumb_begin_color_rom13_5 = 0x7f05036b;
      torviria_vmoveboolbutton_thumb_end_color_rom13_5 = 0x7f05036c;
    }
  }

  public static final class dimen {
    private dimen() {}

    public static final int globaltheme_moveboolbutton_bottompadding;

    public static final int globaltheme_moveboolbutton_toppadding;

    public static final int moveboolbutton_bg_off_width;

    public static final int moveboolbutton_bg_on_height;

    public static final int moveboolbutton_radius_endX;

    /**
     * MoveBoolButton 实心圆最大半径
     */
    public static final int moveboolbutton_thumb_maxR = 0x7f060191;

    /**
     * MoveBoolButton 实心圆缩减后半径
     */
    public static final int moveboolbutton_thumb_minR = 0x7f060192;

    /**
     * MoveBoolButton 关 状态下实心圆外圈半径
     */
    public static final int moveboolbutton_thumb_off_feedback_radius = 0x7f060193;

    /**
     * MoveBoolButton 开 状态下实心圆外圈半径
     */
    public static final int moveboolbutton_thumb_on_feedback_radius = 0x7f060194;

    /**
     *MoveBoolButton_背景高_rom15.0
     */
    public static final int torviria_vcomponents_vmoveboolbutton_bg_height_rom15_0;

    /**
     *MoveBoolButton_背景高_off_rom15.0
     */
    public static final int torviria_vcomponents_vmoveboolbutton_bg_off_height_rom15_0;

    /**
     *MoveBoolButton_背景关闭描边线宽_rom15.0
     */
    public static final int torviria_vcomponents_vmoveboolbutton_bg_off_line_width_rom15_0;

    /**
     *MoveBoolButton_背景宽_rom15.0
     */
    public static final int torviria_vcomponents_vmoveboolbutton_bg_width_rom15_0;

    /**
     *MoveBoolButton_paddingLeft_rom15.0
     */
    public static final int torviria_vcomponents_vmoveboolbutton_padding_left_rom15_0;

    /**
     *MoveBoolButton_paddingTop_rom15.0
     */
    public static final int torviria_vcomponents_vmoveboolbutton_padding_top_rom15_0;

    /**
     *MoveBoolButton_边框背景线宽_rom15.0
     */
    public static final int torviria_vcomponents_vmoveboolbutton_ring_line_width_rom15_0;

    /**
     *MoveBoolButton_关边框描边半径_rom15.0
     */
    public static final int torviria_vcomponents_vmoveboolbutton_ring_off_r_rom15_0;

    /**
     *MoveBoolButton_开边框描边半径_rom15.0
     */
    public static final int torviria_vcomponents_vmoveboolbutton_ring_on_r_rom15_0;

    /**
     *ProgressBar_水平进度条高度
     */
    public static final int torviria_vcomponents_vprogressbar_horizontal_height;

    static {
      globaltheme_moveboolbutton_bottompadding = 0x7f0600a5;
      globaltheme_moveboolbutton_toppadding = 0x7f0600a6;
      moveboolbutton_bg_off_width = 0x7f06018e;
      moveboolbutton_bg_on_height = 0x7f06018f;
      moveboolbutton_radius_endX = 0x7f060190;
      torviria_vcomponents_vmoveboolbutton_bg_height_rom15_0 = 0x7f060446;
      torviria_vcomponents_vmoveboolbutton_bg_off_height_rom15_0 = 0x7f060447;
      torviria_vcomponents_vmoveboolbutton_bg_off_line_width_rom15_0 = 0x7f060448;
      torviria_vcomponents_vmoveboolbutton_bg_width_rom15_0 = 0x7f060449;
      torviria_vcomponents_vmoveboolbutton_padding_left_rom15_0 = 0x7f06044a;
      torviria_vcomponents_vmoveboolbutton_padding_top_rom15_0 = 0x7f06044b;
      torviria_vcomponents_vmoveboolbutton_ring_line_width_rom15_0 = 0x7f06044c;
      torviria_vcomponents_vmoveboolbutton_ring_off_r_rom15_0 = 0x7f06044d;
      torviria_vcomponents_vmoveboolbutton_ring_on_r_rom15_0 = 0x7f06044e;
      torviria_vcomponents_vprogressbar_horizontal_height = 0x7f06044f;
    }
  }

  public static final class drawable {
    private drawable() {}

    /**
     *进度控件_变色
     */
    public static final int torviria_vprogress_light_change_color_rom12_0;

    /**
     *进度控件_变色
     */
    public static final int torviria_vprogress_light_change_color_rom13_5;

    public static final int torviria_vprogress_light_drawable_rom12_0 = 0x7f0701e7;

    /**
     *进度控件_固定色
     */
    public static final int torviria_vprogress_light_rom12_0;

    /**
     *进度控件_固定色
     */
    public static final int torviria_vprogress_light_rom13_5;

    /**
     *进度控件_变色
     */
    public static final int torviria_vprogress_light_v17_change_color_rom13_5;

    /**
     *进度控件_固定色
     */
    public static final int torviria_vprogress_light_v17_rom13_5;

    static {
      torviria_vprogress_light_change_color_rom12_0 = 0x7f0701e5;
      torviria_vprogress_light_change_color_rom13_5 = 0x7f0701e6;
      torviria_vprogress_light_rom12_0 = 0x7f0701e8;
      torviria_vprogress_light_rom13_5 = 0x7f0701e9;
      torviria_vprogress_light_v17_change_color_rom13_5 = 0x7f0701ea;
      torviria_vprogress_light_v17_rom13_5 = 0x7f0701eb;
    }
  }

  public static final class id {
    private id() {}

    /**
     *移动BoolButton_转圈圈_loadingColor
     */
    public static final int torviria_vmoveboolbutton_rotateloading_loadingColor_rom15_0;

    /**
     *移动BoolButton_转圈圈_ringEndColor
     */
    public static final int torviria_vmoveboolbutton_rotateloading_ringEndColor_rom15_0;

    static {
      torviria_vmoveboolbutton_rotateloading_loadingColor_rom15_0 = 0x7f0801f5;
      torviria_vmoveboolbutton_rotateloading_ringEndColor_rom15_0 = 0x7f0801f6;
    }
  }

  public static final class style {
    private style() {}

    public static final int TorviRia_VProgressBar_Horizontal_Rom13_5;

    public static final int Minelin = 0x7f110370;

    public static final int Minelin_Widget = 0x7f110381;

    public static final int Minelin_Widget_VProgressBar = 0x7f110382;

    static {
      TorviRia_VProgressBar_Horizontal_Rom13_5 = 0x7f110136;
    }
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] VLoadingMoveBoolButton = {
      0x7f03059a
    };

    public static final int VLoadingMoveBoolButton_vTouchIntercept = 0x00000000;

    public static final int[] VProgressBar_SvgColor = {
      0x7f030008, 0x7f030009
    };

    public static final int VProgressBar_SvgColor_VProgressBar_Circle = 0x00000000;

    public static final int VProgressBar_SvgColor_VProgressBar_Point = 0x00000001;
  }
}
