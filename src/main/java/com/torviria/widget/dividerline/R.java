package com.torviria.widget.dividerline;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int dividerColor = 0x7f0301d3;

    public static final int dividerHeight = 0x7f0301d4;
  }

  public static final class color {
    private color() {}

    public static final int torviria_divider_default_pad_rom13_0 = 0x7f0502ff;

    public static final int torviria_divider_default_rom13_0 = 0x7f050300;

    public static final int torviria_divider_default_rom15_0 = 0x7f050301;

    public static final int torviria_divider_dialog_rom13_0 = 0x7f050302;

    public static final int torviria_divider_immerse_rom13_0 = 0x7f050303;
  }

  public static final class dimen {
    private dimen() {}

    public static final int torviria_divider_default_height_rom13_0 = 0x7f060429;

    public static final int torviria_divider_default_height_rom15_0 = 0x7f06042a;
  }

  public static final class style {
    private style() {}

    public static final int VDivider = 0x7f110337;

    public static final int VDivider_Default = 0x7f110338;

    public static final int VDivider_Default_ROM15 = 0x7f110339;

    public static final int VDivider_Dialog = 0x7f11033a;

    public static final int VDivider_Dialog_Horizontal = 0x7f11033b;

    public static final int VDivider_Dialog_Vertical = 0x7f11033c;

    public static final int VDivider_Immersive = 0x7f11033d;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] VDivider = { 0x010100c4, 0x7f0301d3,
        0x7f0301d4 };

    public static final int VDivider_android_orientation = 0;

    public static final int VDivider_dividerColor = 1;

    public static final int VDivider_dividerHeight = 2;
  }
}
