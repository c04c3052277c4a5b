package com.torviria.widget.blank;

public final class R {
  private R() {}

  public static final class attr {
    public static final int blankAssistText=0x7f030070;
    public static final int blankText=0x7f030071;
    public static final int bottomButtonColor=0x7f03007a;
    public static final int bottomButtonText=0x7f03007b;
    public static final int centerButtonColor=0x7f0300ac;
    public static final int centerButtonOrientation=0x7f0300ad;
    public static final int firstCenterButtonText=0x7f030235;
    public static final int followSystemColor=0x7f030256;
    public static final int forcePictureModeScreenCenter=0x7f030265;
    public static final int iconImageResource=0x7f030287;
    public static final int iconLottieJson=0x7f030288;
    public static final int isInPanel=0x7f0302b7;
    public static final int pageCenterVertical=0x7f0303e9;
    public static final int secondCenterButtonText=0x7f030446;
    public static final int vblankAssistMarginTop=0x7f03059c;
    public static final int vblankAssistTextSize=0x7f03059d;
    public static final int vblankIconSize=0x7f03059e;
    public static final int vblankMarginStartEnd=0x7f03059f;
    public static final int vblankOperateMarginTop=0x7f0305a0;
    public static final int vblankTextMarginTop=0x7f0305a1;
    public static final int vblankTextSize=0x7f0305a2;

    private attr() {}
  }

  public static final class color {
    public static final int torviria_vblank_assist_text_color_rom13_5=0x7f050325;

    public static final int torviria_vblank_assist_text_color_rom15_0=0x7f050326;

    public static final int torviria_vblank_text_color_rom13_5=0x7f050327;

    private color() {}
  }

  public static final class dimen {
    public static final int torviria_blank_assist_text_margin_top_rom13_5=0x7f0602a8;

    public static final int torviria_blank_assist_text_size_rom13_5=0x7f0602a9;

    public static final int torviria_blank_bottom_button_corner_rom13_5=0x7f0602aa;

    public static final int torviria_blank_bottom_button_marginb_rom13_5=0x7f0602ab;

    public static final int torviria_blank_bottom_button_margint_rom13_5=0x7f0602ac;

    public static final int torviria_blank_bottom_button_min_height_rom13_5=0x7f0602ad;

    public static final int torviria_blank_bottom_button_min_width_rom13_5=0x7f0602ae;

    public static final int torviria_blank_button_corner_rom13_5=0x7f0602af;

    public static final int torviria_blank_button_horizontal_margin_top_rom13_5=0x7f0602b0;

    public static final int torviria_blank_button_margin_left_rom13_5=0x7f0602b1;

    public static final int torviria_blank_button_margin_top_rom13_5=0x7f0602b2;

    public static final int torviria_blank_button_padding_rom13_5=0x7f0602b3;

    public static final int torviria_blank_button_size_rom13_5=0x7f0602b4;

    public static final int torviria_blank_center_button_horizontal_max_width_rom13_5=0x7f0602b5;

    public static final int torviria_blank_center_button_max_width_rom13_5=0x7f0602b6;

    public static final int torviria_blank_center_button_min_height_rom13_5=0x7f0602b7;

    public static final int torviria_blank_center_button_min_width_rom13_5=0x7f0602b8;

    public static final int torviria_blank_icon_max_rom13_5=0x7f0602b9;

    public static final int torviria_blank_icon_min_rom13_5=0x7f0602ba;

    public static final int torviria_blank_margin_rom13_5=0x7f0602bb;

    public static final int torviria_blank_text_horizontal_margin_top_rom13_5=0x7f0602bc;

    public static final int torviria_blank_text_margin_top_rom13_5=0x7f0602bd;

    public static final int torviria_blank_text_size_rom13_5=0x7f0602be;

    public static final int torviria_pad_blank_assist_text_size_rom13_5=0x7f060434;

    public static final int torviria_pad_blank_bottom_button_marginb_has_navigation_landscape_rom13_5=0x7f060435;

    public static final int torviria_pad_blank_bottom_button_marginb_has_navigation_portrait_rom13_5=0x7f060436;

    public static final int torviria_pad_blank_bottom_button_marginb_no_navigation_landscape_rom13_5=0x7f060437;

    public static final int torviria_pad_blank_bottom_button_marginb_no_navigation_portrait_rom13_5=0x7f060438;

    public static final int torviria_pad_blank_bottom_button_margint_rom13_5=0x7f060439;

    public static final int torviria_pad_blank_button_margin_top_rom13_5=0x7f06043a;

    public static final int torviria_pad_blank_center_button_max_width_rom13_5=0x7f06043b;

    public static final int torviria_pad_blank_center_button_min_height_rom13_5=0x7f06043c;

    public static final int torviria_pad_blank_center_button_min_width_rom13_5=0x7f06043d;

    public static final int torviria_pad_blank_icon_min_rom13_5=0x7f06043e;

    public static final int torviria_pad_blank_text_margin_top_rom13_5=0x7f06043f;

    public static final int torviria_pad_blank_text_size_rom13_5=0x7f060440;

    private dimen() {}
  }

  public static final class id {
    public static final int blank_assist_text=0x7f080079;
    public static final int blank_bottom_operate=0x7f08007a;
    public static final int blank_center=0x7f08007b;
    public static final int blank_icon=0x7f08007c;
    public static final int blank_icon_text_layout=0x7f08007d;
    public static final int blank_operate=0x7f08007e;
    public static final int blank_text=0x7f08007f;
    public static final int horizontal=0x7f08013d;
    public static final int vertical=0x7f08031d;

    private id() {}
  }

  public static final class layout {
    public static final int minelin_default_blank_layout=0x7f0b00cf;

    private layout() {}
  }

  public static final class string {
    public static final int torviria_blank_button_roledescription=0x7f100093;

    private string() {}
  }

  public static final class styleable {
    public static final int[] VBlankTextView=new int[]{0x01010098};

    public static final int VBlankTextView_android_textColor=0;

    public static final int[] VBlankView=new int[]{0x7f030070,0x7f030071,0x7f03007a,0x7f03007b,0x7f0300ac,0x7f0300ad,0x7f030235,0x7f030256,0x7f030265,0x7f030287,0x7f030288,0x7f0302b7,0x7f0303e9,0x7f030446,0x7f03059c,0x7f03059d,0x7f03059e,0x7f03059f,0x7f0305a0,0x7f0305a1,0x7f0305a2};

    public static final int VBlankView_blankAssistText=0;

    public static final int VBlankView_blankText=1;

    public static final int VBlankView_bottomButtonColor=2;

    public static final int VBlankView_bottomButtonText=3;

    public static final int VBlankView_centerButtonColor=4;

    public static final int VBlankView_centerButtonOrientation=5;

    public static final int VBlankView_firstCenterButtonText=6;

    public static final int VBlankView_followSystemColor=7;

    public static final int VBlankView_forcePictureModeScreenCenter=8;

    public static final int VBlankView_iconImageResource=9;

    public static final int VBlankView_iconLottieJson=10;

    public static final int VBlankView_isInPanel=11;

    public static final int VBlankView_pageCenterVertical=12;

    public static final int VBlankView_secondCenterButtonText=13;

    public static final int VBlankView_vblankAssistMarginTop=14;

    public static final int VBlankView_vblankAssistTextSize=15;

    public static final int VBlankView_vblankIconSize=16;

    public static final int VBlankView_vblankMarginStartEnd=17;

    public static final int VBlankView_vblankOperateMarginTop=18;

    public static final int VBlankView_vblankTextMarginTop=19;

    public static final int VBlankView_vblankTextSize=20;

    private styleable() {}
  }
}
