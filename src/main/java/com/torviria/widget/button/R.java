package com.torviria.widget.button;

public final class R {
  private R() {}

  public static final class anim {
    public static final int torviria_anim_fab_down_rom14_0 = 0x7f01002c;

    public static final int torviria_anim_fab_up_rom14_0 = 0x7f01002d;

    public static final int torviria_anim_touch_down_interpolator_rom13_0 = 0x7f01002e;

    public static final int torviria_anim_touch_up_interpolator_rom13_0 = 0x7f01002f;

    private anim() {}
  }

  public static final class attr {
    public static final int alpahEnd = 0x7f03003a;

    public static final int animType = 0x7f03003e;

    public static final int cornerFillet = 0x7f030140;

    public static final int drawType = 0x7f0301e0;

    public static final int durationDown = 0x7f0301f1;

    public static final int durationUp = 0x7f0301f2;

    public static final int elevation = 0x7f0301f8;

    public static final int enableAnim = 0x7f0301fd;

    public static final int fillColor = 0x7f030231;

    public static final int fillet = 0x7f030232;

    public static final int filletEnable = 0x7f030233;

    public static final int followColor = 0x7f030253;

    public static final int followFillet = 0x7f030254;

    public static final int fontWeight = 0x7f030263;

    public static final int icon = 0x7f030284;

    public static final int iconSize = 0x7f03028a;

    public static final int interpolatorDown = 0x7f0302b3;

    public static final int interpolatorUp = 0x7f0302b4;

    public static final int isDialogButton = 0x7f0302b5;

    public static final int isInterceptFastClick = 0x7f0302b8;

    public static final int isInterceptStateColorComp = 0x7f0302b9;

    public static final int rippleColor = 0x7f03042e;

    public static final int scaleX = 0x7f03043e;

    public static final int scaleY = 0x7f03043f;

    public static final int shadowBackColor = 0x7f030450;

    public static final int shadowBackColorClicked = 0x7f030451;

    public static final int shadowBottomShow = 0x7f030452;

    public static final int shadowColor = 0x7f030453;

    public static final int shadowColorEnd = 0x7f030454;

    public static final int shadowCornerRadius = 0x7f030455;

    public static final int shadowDx = 0x7f030456;

    public static final int shadowDy = 0x7f030457;

    public static final int shadowLeftShow = 0x7f030458;

    public static final int shadowLimit = 0x7f030459;

    public static final int shadowRightShow = 0x7f03045a;

    public static final int shadowTopShow = 0x7f03045b;

    public static final int shadowmIsIntercept = 0x7f03045c;

    public static final int stateButtonDefaultAnim = 0x7f030491;

    public static final int stateButtonDefaultColor = 0x7f030492;

    public static final int stateButtonDefaultSelected = 0x7f030493;

    public static final int stateButtonDefaultTextColor = 0x7f030494;

    public static final int stateButtonSelectedColor = 0x7f030495;

    public static final int stateButtonSelectedTextColor = 0x7f030496;

    public static final int strokeAnimEnable = 0x7f0304a0;

    public static final int strokeColor = 0x7f0304a1;

    public static final int strokeEnable = 0x7f0304a2;

    public static final int strokeEndWidth = 0x7f0304a3;

    public static final int strokeScaleWidth = 0x7f0304a4;

    public static final int strokeWidth = 0x7f0304a5;

    public static final int subFontWeight = 0x7f0304a6;

    public static final int vAutoApplyTheme = 0x7f030578;

    public static final int vButtonAnimType = 0x7f030579;

    public static final int vFollowNightSystemColor = 0x7f030581;

    public static final int vIsCoverCN = 0x7f030587;

    public static final int vIsRightIcon = 0x7f03058c;

    public static final int vLeftBottomRadius = 0x7f03058f;

    public static final int vLeftTopRadius = 0x7f030590;

    public static final int vRightBottomRadius = 0x7f030592;

    public static final int vRightTopRadius = 0x7f030593;

    public static final int vSubText = 0x7f030594;

    public static final int vSubTextColor = 0x7f030595;

    public static final int vbuttonIconMargin = 0x7f0305a4;

    public static final int vfollowColorAlpha = 0x7f0305ad;

    public static final int vlimitFontSize = 0x7f03061b;

    private attr() {}
  }

  public static final class color {
    public static final int colorBlueLight1 = 0x7f0505b2;

    public static final int default_shadow_color = 0x7f05005e;

    public static final int default_shadowback_color = 0x7f05005f;

    public static final int torviria_button_fill_alpha_blue_color_rom13_0 = 0x7f0502d4;

    public static final int torviria_button_fill_alpha_blue_color_rom15_0 = 0x7f0502d5;

    public static final int torviria_button_fill_alpha_blue_text_color_rom13_0 = 0x7f0502d6;

    public static final int torviria_button_fill_alpha_blue_text_color_rom15_0 = 0x7f0502d7;

    public static final int torviria_button_fill_blue_color_rom13_0 = 0x7f0502d8;

    public static final int torviria_button_fill_blue_color_rom15_0 = 0x7f0502d9;

    public static final int torviria_button_fill_blue_text_color_rom13_0 = 0x7f0502da;

    public static final int torviria_button_fill_color_rom13_0 = 0x7f0502db;

    public static final int torviria_button_fill_color_rom15_0 = 0x7f0502dc;

    public static final int torviria_button_fill_gray_color_rom13_0 = 0x7f0502dd;

    public static final int torviria_button_fill_gray_color_rom15_0 = 0x7f0502de;

    public static final int torviria_button_fill_gray_text_color_rom13_0 = 0x7f0502df;

    public static final int torviria_button_line_color_rom13_0 = 0x7f0502e0;

    public static final int torviria_button_line_color_rom15_0 = 0x7f0502e1;

    public static final int torviria_button_shadow_color_end_rom13_0 = 0x7f0502e2;

    public static final int torviria_button_state_fill_color_rom14_0 = 0x7f0502e3;

    public static final int torviria_button_state_fill_color_rom15_0 = 0x7f0502e4;

    public static final int torviria_button_stroke_color_rom13_0 = 0x7f0502e5;

    public static final int torviria_button_stroke_color_rom15_0 = 0x7f0502e6;

    public static final int torviria_button_sub_title_rom15_0 = 0x7f0502e7;

    public static final int torviria_button_vivo_blue_rom13_0 = 0x7f0502e8;

    public static final int torviria_button_vivo_blue_rom15_0 = 0x7f0502e9;

    public static final int torviria_fab_shadow_color_rom13_0 = 0x7f050304;

    public static final int white = 0x7f0505b1;

    private color() {}
  }

  public static final class dimen {
    public static final int torviria_button_radius_rom13_0 = 0x7f0602bf;

    public static final int torviria_button_stroke_end_width_rom13_0 = 0x7f0602c0;

    public static final int torviria_button_stroke_fillet_rom13_0 = 0x7f0602c1;

    public static final int torviria_button_stroke_radius_rom13_0 = 0x7f0602c2;

    public static final int torviria_button_stroke_width_rom13_0 = 0x7f0602c3;

    private dimen() {}
  }

  public static final class drawable {
    public static final int torviria_anim_fab_rom14_0 = 0x7f070196;

    private drawable() {}
  }

  public static final class id {
    public static final int download = 0x7f0800f8;

    public static final int fill = 0x7f080118;

    public static final int none = 0x7f0801d3;

    public static final int stroke = 0x7f0802a5;

    public static final int vbutton_icon = 0x7f080319;

    public static final int vbutton_sub_title = 0x7f08031a;

    public static final int vbutton_title = 0x7f08031b;

    private id() {}
  }

  public static final class integer {
    public static final int torviria_button_down_duration_rom13_0 = 0x7f090033;

    public static final int torviria_button_sub_text_font_rom13_0 = 0x7f090034;

    public static final int torviria_button_text_font_rom13_0 = 0x7f090035;

    public static final int torviria_button_up_duration_rom13_0 = 0x7f090036;

    private integer() {}
  }

  public static final class raw {
    public static final int com_torviria_widget_vbutton_keep = 0x7f0f0000;

    private raw() {}
  }

  public static final class string {
    public static final int torviria_accessibility_button_name = 0x7f10008c;

    public static final int torviria_accessibility_download_complete = 0x7f10008d;

    public static final int torviria_accessibility_download_state = 0x7f10008e;

    public static final int torviria_accessibility_downloading = 0x7f10008f;

    public static final int torviria_accessibility_selection_select_state = 0x7f100090;

    public static final int torviria_accessibility_selection_unselect = 0x7f100091;

    public static final int torviria_accessibility_selection_unselect_state = 0x7f100092;

    private string() {}
  }

  public static final class style {
    public static final int AnimLayout = 0x7f110003;

    public static final int AnimLayout_Alpha = 0x7f110004;

    public static final int AnimLayout_Alpha_Stroke = 0x7f110005;

    public static final int AnimLayout_Scale = 0x7f110006;

    public static final int AnimLayout_Scale_Shadow = 0x7f110007;

    public static final int AnimLayout_Scale_Small = 0x7f110008;

    public static final int AnimLayout_Scale_Stroke = 0x7f110009;

    public static final int AnimLayout_Shadow = 0x7f11000a;

    public static final int AnimLayout_Small = 0x7f11000b;

    public static final int VButton = 0x7f110328;

    public static final int VButton_L = 0x7f110329;

    public static final int VButton_M = 0x7f11032a;

    public static final int VButton_PAD = 0x7f11032b;

    public static final int VButton_S = 0x7f11032c;

    public static final int VButton_State = 0x7f11032d;

    public static final int VButton_XL = 0x7f11032e;

    private style() {}
  }

  public static final class styleable {
    public static final int AnimLayout_alpahEnd = 0;

    public static final int AnimLayout_animType = 1;

    public static final int AnimLayout_cornerFillet = 2;

    public static final int AnimLayout_durationDown = 3;

    public static final int AnimLayout_durationUp = 4;

    public static final int AnimLayout_enableAnim = 5;

    public static final int AnimLayout_filletEnable = 6;

    public static final int AnimLayout_interpolatorDown = 7;

    public static final int AnimLayout_interpolatorUp = 8;

    public static final int AnimLayout_scaleX = 9;

    public static final int AnimLayout_scaleY = 10;

    public static final int AnimLayout_shadowColorEnd = 11;

    public static final int AnimLayout_strokeAnimEnable = 12;

    public static final int AnimLayout_strokeColor = 13;

    public static final int AnimLayout_strokeEnable = 14;

    public static final int AnimLayout_strokeEndWidth = 15;

    public static final int AnimLayout_strokeWidth = 16;

    public static final int[] AnimLayout = { 0x7f03003a, 0x7f03003e, 0x7f030140, 0x7f0301f1, 0x7f0301f2, 0x7f0301fd, 0x7f030233, 0x7f0302b3, 0x7f0302b4, 0x7f03043e, 0x7f03043f, 0x7f030454, 0x7f0304a0, 0x7f0304a1, 0x7f0304a2, 0x7f0304a3, 0x7f0304a5 };

    public static final int ShadowLayout_shadowBackColor = 0;

    public static final int ShadowLayout_shadowBackColorClicked = 1;

    public static final int ShadowLayout_shadowBottomShow = 2;

    public static final int ShadowLayout_shadowColor = 3;

    public static final int ShadowLayout_shadowCornerRadius = 4;

    public static final int ShadowLayout_shadowDx = 5;

    public static final int ShadowLayout_shadowDy = 6;

    public static final int ShadowLayout_shadowLeftShow = 7;

    public static final int ShadowLayout_shadowLimit = 8;

    public static final int ShadowLayout_shadowRightShow = 9;

    public static final int ShadowLayout_shadowTopShow = 10;

    public static final int ShadowLayout_shadowmIsIntercept = 11;

    public static final int[] ShadowLayout = { 0x7f030450, 0x7f030451, 0x7f030452, 0x7f030453, 0x7f030455, 0x7f030456, 0x7f030457, 0x7f030458, 0x7f030459, 0x7f03045a, 0x7f03045b, 0x7f03045c };

    public static final int VButton_android_alpha = 16;

    public static final int VButton_android_background = 5;

    public static final int VButton_android_backgroundTint = 17;

    public static final int VButton_android_contentDescription = 15;

    public static final int VButton_android_ellipsize = 3;

    public static final int VButton_android_enabled = 0;

    public static final int VButton_android_focusable = 6;

    public static final int VButton_android_focusableInTouchMode = 7;

    public static final int VButton_android_gravity = 4;

    public static final int VButton_android_includeFontPadding = 13;

    public static final int VButton_android_marqueeRepeatLimit = 14;

    public static final int VButton_android_maxLines = 11;

    public static final int VButton_android_maxWidth = 8;

    public static final int VButton_android_minHeight = 9;

    public static final int VButton_android_singleLine = 12;

    public static final int VButton_android_text = 10;

    public static final int VButton_android_textColor = 2;

    public static final int VButton_android_textFontWeight = 18;

    public static final int VButton_android_textSize = 1;

    public static final int VButton_drawType = 19;

    public static final int VButton_elevation = 20;

    public static final int VButton_enableAnim = 21;

    public static final int VButton_fillColor = 22;

    public static final int VButton_fillet = 23;

    public static final int VButton_followColor = 24;

    public static final int VButton_followFillet = 25;

    public static final int VButton_fontWeight = 26;

    public static final int VButton_icon = 27;

    public static final int VButton_iconSize = 28;

    public static final int VButton_isDialogButton = 29;

    public static final int VButton_isInterceptFastClick = 30;

    public static final int VButton_isInterceptStateColorComp = 31;

    public static final int VButton_rippleColor = 32;

    public static final int VButton_scaleX = 33;

    public static final int VButton_scaleY = 34;

    public static final int VButton_stateButtonDefaultAnim = 35;

    public static final int VButton_stateButtonDefaultColor = 36;

    public static final int VButton_stateButtonDefaultSelected = 37;

    public static final int VButton_stateButtonDefaultTextColor = 38;

    public static final int VButton_stateButtonSelectedColor = 39;

    public static final int VButton_stateButtonSelectedTextColor = 40;

    public static final int VButton_strokeColor = 41;

    public static final int VButton_strokeScaleWidth = 42;

    public static final int VButton_strokeWidth = 43;

    public static final int VButton_subFontWeight = 44;

    public static final int VButton_vAutoApplyTheme = 45;

    public static final int VButton_vButtonAnimType = 46;

    public static final int VButton_vFollowNightSystemColor = 47;

    public static final int VButton_vIsCoverCN = 48;

    public static final int VButton_vIsRightIcon = 49;

    public static final int VButton_vLeftBottomRadius = 50;

    public static final int VButton_vLeftTopRadius = 51;

    public static final int VButton_vRightBottomRadius = 52;

    public static final int VButton_vRightTopRadius = 53;

    public static final int VButton_vSubText = 54;

    public static final int VButton_vSubTextColor = 55;

    public static final int VButton_vbuttonIconMargin = 56;

    public static final int VButton_vfollowColorAlpha = 57;

    public static final int VButton_vlimitFontSize = 58;

    public static final int[] VButton = { 0x0101000e, 0x01010095, 0x01010098, 0x010100ab, 0x010100af, 0x010100d4, 0x010100da, 0x010100db, 0x0101011f, 0x01010140, 0x0101014f, 0x01010153, 0x0101015d, 0x0101015f, 0x0101021d, 0x01010273, 0x0101031f, 0x0101046b, 0x01010585, 0x7f0301e0, 0x7f0301f8, 0x7f0301fd, 0x7f030231, 0x7f030232, 0x7f030253, 0x7f030254, 0x7f030263, 0x7f030284, 0x7f03028a, 0x7f0302b5, 0x7f0302b8, 0x7f0302b9, 0x7f03042e, 0x7f03043e, 0x7f03043f, 0x7f030491, 0x7f030492, 0x7f030493, 0x7f030494, 0x7f030495, 0x7f030496, 0x7f0304a1, 0x7f0304a4, 0x7f0304a5, 0x7f0304a6, 0x7f030578, 0x7f030579, 0x7f030581, 0x7f030587, 0x7f03058c, 0x7f03058f, 0x7f030590, 0x7f030592, 0x7f030593, 0x7f030594, 0x7f030595, 0x7f0305a4, 0x7f0305ad, 0x7f03061b };

    private styleable() {}
  }
}
