package com.torviria.widget.toolbar;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int actionButtonStyle = 2130903063;
        public static final int centerTitle = 2130903215;
        public static final int contentInsetEnd = 2130903337;
        public static final int contentInsetEndWithActions = 2130903338;
        public static final int contentInsetStart = 2130903341;
        public static final int contentInsetStartWithNavigation = 2130903342;
        public static final int drawInEdit = 2130903518;
        public static final int horizontalLineColor = 2130903680;
        public static final int isFitsSystemHeightByWindowInsets = 2130903734;
        public static final int isUseLandStyleWhenOrientationLand = 2130903742;
        public static final int isUseVToolbarOSBackground = 2130903743;
        public static final int isVToolbarApplyGlobalTheme = 2130903744;
        public static final int isVToolbarFitSystemBarHeight = 2130903745;
        public static final int isVToolbarFitSystemBarHeightByBlur = 2130903746;
        public static final int leftText = 2130903866;
        public static final int logo = 2130903888;
        public static final int logoDescription = 2130903890;
        public static final int logoMargin = 2130903891;
        public static final int logoMarginBottom = 2130903892;
        public static final int logoMarginEnd = 2130903893;
        public static final int logoMarginStart = 2130903894;
        public static final int logoMarginTop = 2130903895;
        public static final int logoWidthHeight = 2130903897;
        public static final int maxButtonHeight = 2130903955;
        public static final int menu = 2130903963;
        public static final int navigationContentDescription = 2130904010;
        public static final int navigationIcon = 2130904011;
        public static final int popupTheme = 2130904066;
        public static final int rightText = 2130904109;
        public static final int subtitle = 2130904237;
        public static final int subtitleTextAppearance = 2130904239;
        public static final int subtitleTextColor = 2130904240;
        public static final int title = 2130904382;
        public static final int titleMargin = 2130904387;
        public static final int titleMarginBottom = 2130904388;
        public static final int titleMarginEnd = 2130904389;
        public static final int titleMarginStart = 2130904390;
        public static final int titleMarginTop = 2130904391;
        public static final int titleMargins = 2130904392;
        public static final int titleTextAppearance = 2130904394;
        public static final int titleTextColor = 2130904395;
        public static final int toolbarNavigationButtonStyle = 2130904398;
        public static final int toolbarStyle = 2130904399;
        public static final int vActionButtonStyle = 2130904437;
        public static final int vIsCardStyle = 2130904454;
        public static final int vToolBarEditButtonStyle = 2130904470;
        public static final int vToolBarEditCenterTitleStyle = 2130904471;
        public static final int vToolbarNavigationButtonStyle = 2130904472;
        public static final int vToolbarStyle = 2130904473;
        public static final int vbuttonGravity = 2130904483;
        public static final int vcollapseContentDescription = 2130904485;
        public static final int vcollapseIcon = 2130904486;
        public static final int verticalLineColor = 2130904490;
        public static final int vtextColorViewModeBgNo = 2130904644;
        public static final int vtextColorViewModeBgSolid = 2130904645;
        public static final int vtoolbarCollapsingTextSize = 2130904646;
        public static final int vtoolbarCurThemeId = 2130904647;
        public static final int vtoolbarDividerColorResId = 2130904648;
        public static final int vtoolbarExpandedHeight = 2130904649;
        public static final int vtoolbarExpandedTextSize = 2130904650;
        public static final int vtoolbarHeightType = 2130904651;

        private attr() {
        }
    }

    public static final class bool {
        public static final int torviria_vtoolbar_drawInEdit_rom13_5 = 2130968580;
        public static final int torviria_vtoolbar_isuselandstylewhenorientationland_rom13_5 = 2130968581;

        private bool() {
        }
    }

    public static final class color {
        public static final int torviria_vtoolbar_background_color_black_style_nonight_cardstyle_rom15_0 = 2131035013;
        public static final int torviria_vtoolbar_background_color_black_style_nonight_rom15_0 = 2131035014;
        public static final int torviria_vtoolbar_background_color_black_style_rom15_0 = 2131035015;
        public static final int torviria_vtoolbar_background_color_white_style_nonight_cardstyle_rom15_0 = 2131035016;
        public static final int torviria_vtoolbar_background_color_white_style_nonight_rom15_0 = 2131035017;
        public static final int torviria_vtoolbar_background_color_white_style_rom15_0 = 2131035018;
        public static final int torviria_vtoolbar_circle_color_black_style_nonight_rom14_0 = 2131035019;
        public static final int torviria_vtoolbar_circle_color_black_style_nonight_rom15_0 = 2131035020;
        public static final int torviria_vtoolbar_circle_color_black_style_rom14_0 = 2131035021;
        public static final int torviria_vtoolbar_circle_color_black_style_rom15_0 = 2131035022;
        public static final int torviria_vtoolbar_circle_color_white_style_nonight_rom14_0 = 2131035023;
        public static final int torviria_vtoolbar_circle_color_white_style_nonight_rom15_0 = 2131035024;
        public static final int torviria_vtoolbar_circle_color_white_style_rom14_0 = 2131035025;
        public static final int torviria_vtoolbar_circle_color_white_style_rom15_0 = 2131035026;
        public static final int torviria_vtoolbar_divider_color_black_style_nonight_rom13_5 = 2131035027;
        public static final int torviria_vtoolbar_divider_color_black_style_nonight_rom15_0 = 2131035028;
        public static final int torviria_vtoolbar_divider_color_rom13_5 = 2131035029;
        public static final int torviria_vtoolbar_divider_color_rom15_0 = 2131035030;
        public static final int torviria_vtoolbar_divider_color_white_style_nonight_rom13_5 = 2131035031;
        public static final int torviria_vtoolbar_divider_color_white_style_nonight_rom15_0 = 2131035032;
        public static final int torviria_vtoolbar_divider_color_white_style_rom13_5 = 2131035033;
        public static final int torviria_vtoolbar_divider_color_white_style_rom15_0 = 2131035034;
        public static final int torviria_vtoolbar_horizontal_line_color_black_style_nonight_rom13_5 = 2131035035;
        public static final int torviria_vtoolbar_horizontal_line_color_light_rom13_5 = 2131035036;
        public static final int torviria_vtoolbar_horizontal_line_color_white_style_nonight_rom13_5 = 2131035037;
        public static final int torviria_vtoolbar_horizontal_line_color_white_style_rom13_5 = 2131035038;
        public static final int torviria_vtoolbar_menu_icon_color_black_style_nonight_rom13_5 = 2131035039;
        public static final int torviria_vtoolbar_menu_icon_color_black_style_nonight_rom15_0 = 2131035040;
        public static final int torviria_vtoolbar_menu_icon_color_rom13_5 = 2131035041;
        public static final int torviria_vtoolbar_menu_icon_color_rom15_0 = 2131035042;
        public static final int torviria_vtoolbar_menu_icon_color_white_style_nonight_rom13_5 = 2131035043;
        public static final int torviria_vtoolbar_menu_icon_color_white_style_nonight_rom15_0 = 2131035044;
        public static final int torviria_vtoolbar_menu_icon_color_white_style_rom13_5 = 2131035045;
        public static final int torviria_vtoolbar_menu_icon_color_white_style_rom15_0 = 2131035046;
        public static final int torviria_vtoolbar_menu_text_color_black_style_nonight_rom13_5 = 2131035047;
        public static final int torviria_vtoolbar_menu_text_color_rom13_5 = 2131035048;
        public static final int torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5 = 2131035049;
        public static final int torviria_vtoolbar_menu_text_color_white_style_nonight_rom13_5 = 2131035050;
        public static final int torviria_vtoolbar_menu_text_color_white_style_rom13_5 = 2131035051;
        public static final int torviria_vtoolbar_padtablet_background_color_black_style_nonight_rom13_5 = 2131035052;
        public static final int torviria_vtoolbar_padtablet_background_color_black_style_rom13_5 = 2131035053;
        public static final int torviria_vtoolbar_padtablet_background_color_white_style_nonight_rom13_5 = 2131035054;
        public static final int torviria_vtoolbar_padtablet_background_color_white_style_rom13_5 = 2131035055;
        public static final int torviria_vtoolbar_point_color_black_style_nonight_rom14_0 = 2131035056;
        public static final int torviria_vtoolbar_point_color_black_style_nonight_rom15_0 = 2131035057;
        public static final int torviria_vtoolbar_point_color_black_style_rom14_0 = 2131035058;
        public static final int torviria_vtoolbar_point_color_black_style_rom15_0 = 2131035059;
        public static final int torviria_vtoolbar_point_color_white_style_nonight_rom14_0 = 2131035060;
        public static final int torviria_vtoolbar_point_color_white_style_nonight_rom15_0 = 2131035061;
        public static final int torviria_vtoolbar_point_color_white_style_rom14_0 = 2131035062;
        public static final int torviria_vtoolbar_point_color_white_style_rom15_0 = 2131035063;
        public static final int torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom13_5 = 2131035064;
        public static final int torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom15_0 = 2131035065;
        public static final int torviria_vtoolbar_subtitle_text_color_rom13_5 = 2131035066;
        public static final int torviria_vtoolbar_subtitle_text_color_rom15_0 = 2131035067;
        public static final int torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom13_5 = 2131035068;
        public static final int torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom15_0 = 2131035069;
        public static final int torviria_vtoolbar_subtitle_text_color_white_style_rom13_5 = 2131035070;
        public static final int torviria_vtoolbar_subtitle_text_color_white_style_rom15_0 = 2131035071;
        public static final int torviria_vtoolbar_title_text_color_black_style_nonight_rom13_5 = 2131035072;
        public static final int torviria_vtoolbar_title_text_color_black_style_nonight_rom15_0 = 2131035073;
        public static final int torviria_vtoolbar_title_text_color_rom13_5 = 2131035074;
        public static final int torviria_vtoolbar_title_text_color_rom15_0 = 2131035075;
        public static final int torviria_vtoolbar_title_text_color_white_style_nonight_rom13_5 = 2131035076;
        public static final int torviria_vtoolbar_title_text_color_white_style_nonight_rom15_0 = 2131035077;
        public static final int torviria_vtoolbar_title_text_color_white_style_rom13_5 = 2131035078;
        public static final int torviria_vtoolbar_title_text_color_white_style_rom15_0 = 2131035079;
        public static final int torviria_vtoolbar_vertical_line_color_rom13_5 = 2131035080;

        private color() {
        }
    }

    public static final class dimen {
        public static final int torviria_vtoolbar_button_text_size_rom13_5 = 2131100831;
        public static final int torviria_vtoolbar_content_inset_start_with_navigation_rom13_5 = 2131100832;
        public static final int torviria_vtoolbar_default_height_level_first_rom11_0 = 2131100833;
        public static final int torviria_vtoolbar_default_height_level_second_rom11_0 = 2131100834;
        public static final int torviria_vtoolbar_default_height_rom12 = 2131100835;
        public static final int torviria_vtoolbar_default_height_rom13_5 = 2131100836;
        public static final int torviria_vtoolbar_default_height_rom4_5 = 2131100837;
        public static final int torviria_vtoolbar_default_height_rom9 = 2131100838;
        public static final int torviria_vtoolbar_default_height_type_56dp_rom14 = 2131100839;
        public static final int torviria_vtoolbar_default_height_type_60dp_rom14 = 2131100840;
        public static final int torviria_vtoolbar_edit_center_margin_topbottom_rom13_5 = 2131100841;
        public static final int torviria_vtoolbar_edit_end_padding_rom13_5 = 2131100842;
        public static final int torviria_vtoolbar_edit_start_padding_rom13_5 = 2131100843;
        public static final int torviria_vtoolbar_editbtn_delta_veroffset_rom13_5 = 2131100844;
        public static final int torviria_vtoolbar_editmode_rightbutton_loadingdrawable_widthheight_rom14_0 = 2131100845;
        public static final int torviria_vtoolbar_editmode_title_text_size_rom13_5 = 2131100846;
        public static final int torviria_vtoolbar_editmode_title_text_size_rom15_0 = 2131100847;
        public static final int torviria_vtoolbar_edittitle_delta_veroffset_rom13_5 = 2131100848;
        public static final int torviria_vtoolbar_first_title_and_subtitle_offset_rom13_5 = 2131100849;
        public static final int torviria_vtoolbar_first_title_and_subtitle_offset_rom14_0 = 2131100850;
        public static final int torviria_vtoolbar_first_title_text_size_rom13_5 = 2131100851;
        public static final int torviria_vtoolbar_first_title_text_size_rom14_0 = 2131100852;
        public static final int torviria_vtoolbar_first_title_text_size_rom15_0 = 2131100853;
        public static final int torviria_vtoolbar_horizontal_divider_height_rom13_5 = 2131100854;
        public static final int torviria_vtoolbar_horizontal_divider_height_rom15_0 = 2131100855;
        public static final int torviria_vtoolbar_horizontal_line_height_rom13_5 = 2131100856;
        public static final int torviria_vtoolbar_internaltoolbar_marginend_base_landstyle_rom13_5 = 2131100857;
        public static final int torviria_vtoolbar_internaltoolbar_marginend_base_rom13_5 = 2131100858;
        public static final int torviria_vtoolbar_internaltoolbar_marginstart_base_rom13_5 = 2131100859;
        public static final int torviria_vtoolbar_landstyle_margin_between_title_and_subtitle_rom13_5 = 2131100860;
        public static final int torviria_vtoolbar_landstyle_menu_item_margin_parent_rom13_5 = 2131100861;
        public static final int torviria_vtoolbar_landstyle_menu_item_margin_rom13_5 = 2131100862;
        public static final int torviria_vtoolbar_landstyle_second_subtitle_textSize_rom13_5 = 2131100863;
        public static final int torviria_vtoolbar_landstyle_second_title_textSize_rom13_5 = 2131100864;
        public static final int torviria_vtoolbar_landstyle_second_title_textSize_rom14_0 = 2131100865;
        public static final int torviria_vtoolbar_landstyle_second_title_textSize_with_subtitle_rom14_0 = 2131100866;
        public static final int torviria_vtoolbar_landstyle_vtoolbar_height_rom13_5 = 2131100867;
        public static final int torviria_vtoolbar_log_marginend_rom13_5 = 2131100868;
        public static final int torviria_vtoolbar_logo_widthheight_rom13_5 = 2131100869;
        public static final int torviria_vtoolbar_margin_between_navigation_and_title_landstyle_rom13_5 = 2131100870;
        public static final int torviria_vtoolbar_margin_between_navigation_and_title_rom13_5 = 2131100871;
        public static final int torviria_vtoolbar_menu_item_height_rom13_5 = 2131100872;
        public static final int torviria_vtoolbar_menu_item_iconsize_landstyle_rom13_5 = 2131100873;
        public static final int torviria_vtoolbar_menu_item_iconsize_rom13_5 = 2131100874;
        public static final int torviria_vtoolbar_menu_item_margin_parent_rom13_5 = 2131100875;
        public static final int torviria_vtoolbar_menu_item_margin_rom13_5 = 2131100876;
        public static final int torviria_vtoolbar_menu_item_max_width_rom13_5 = 2131100877;
        public static final int torviria_vtoolbar_menu_item_text_padding_start_end_rom13_5 = 2131100878;
        public static final int torviria_vtoolbar_menu_item_text_padding_top_bottom_rom13_5 = 2131100879;
        public static final int torviria_vtoolbar_menu_item_width_rom13_5 = 2131100880;
        public static final int torviria_vtoolbar_menu_text_linespacingextra_rom13_5 = 2131100881;
        public static final int torviria_vtoolbar_menu_text_size_rom13_5 = 2131100882;
        public static final int torviria_vtoolbar_menu_uimode_bg_padding_bottom_rom14_0 = 2131100883;
        public static final int torviria_vtoolbar_menu_uimode_bg_padding_startend_rom14_0 = 2131100884;
        public static final int torviria_vtoolbar_menu_uimode_bg_padding_top_rom14_0 = 2131100885;
        public static final int torviria_vtoolbar_menu_view_vertical_offset_rom13_5 = 2131100886;
        public static final int torviria_vtoolbar_navigation_menuview_button_maxheight_rom13_5 = 2131100887;
        public static final int torviria_vtoolbar_navigationview_minheight_landstyle_rom13_5 = 2131100888;
        public static final int torviria_vtoolbar_navigationview_minheight_rom13_5 = 2131100889;
        public static final int torviria_vtoolbar_navigationview_minwidth_landstyle_rom13_5 = 2131100890;
        public static final int torviria_vtoolbar_navigationview_minwidth_rom13_5 = 2131100891;
        public static final int torviria_vtoolbar_padding_end_rom13_5 = 2131100892;
        public static final int torviria_vtoolbar_padding_start_rom13_5 = 2131100893;
        public static final int torviria_vtoolbar_padtablet_default_height_rom14_0 = 2131100894;
        public static final int torviria_vtoolbar_padtablet_editbtn_delta_veroffset_rom13_5 = 2131100895;
        public static final int torviria_vtoolbar_padtablet_first_title_and_subtitle_offset_rom14_0 = 2131100896;
        public static final int torviria_vtoolbar_padtablet_first_title_text_size_rom13_5 = 2131100897;
        public static final int torviria_vtoolbar_padtablet_first_title_text_size_rom14_0 = 2131100898;
        public static final int torviria_vtoolbar_padtablet_first_title_text_size_rom15_0 = 2131100899;
        public static final int torviria_vtoolbar_padtablet_horizontal_divider_height_rom13_5 = 2131100900;
        public static final int torviria_vtoolbar_padtablet_horizontal_divider_height_rom15_0 = 2131100901;
        public static final int torviria_vtoolbar_padtablet_logo_widthheight_rom13_5 = 2131100902;
        public static final int torviria_vtoolbar_padtablet_menu_item_margin_parent_rom13_5 = 2131100903;
        public static final int torviria_vtoolbar_padtablet_menu_item_margin_rom13_5 = 2131100904;
        public static final int torviria_vtoolbar_padtablet_padding_end_rom13_5 = 2131100905;
        public static final int torviria_vtoolbar_padtablet_padding_start_rom13_5 = 2131100906;
        public static final int torviria_vtoolbar_padtablet_second_title_text_size_rom13_5 = 2131100907;
        public static final int torviria_vtoolbar_padtablet_second_title_text_size_rom14_0 = 2131100908;
        public static final int torviria_vtoolbar_padtablet_second_title_text_size_with_subtitle_rom14_0 = 2131100909;
        public static final int torviria_vtoolbar_second_title_and_subtitle_offset_rom13_5 = 2131100910;
        public static final int torviria_vtoolbar_second_title_text_size_rom13_5 = 2131100911;
        public static final int torviria_vtoolbar_second_title_text_size_rom14_0 = 2131100912;
        public static final int torviria_vtoolbar_second_title_text_size_with_subtitle_rom14_0 = 2131100913;
        public static final int torviria_vtoolbar_subtitle_text_size_rom13_5 = 2131100914;
        public static final int torviria_vtoolbar_titieview_delta_veroffset_rom13_5 = 2131100915;
        public static final int torviria_vtoolbar_titieview_first_delta_veroffset_rom13_5 = 2131100916;
        public static final int torviria_vtoolbar_title_view_vertical_offset_rom13_5 = 2131100917;
        public static final int torviria_vtoolbar_titleview_nonavigation_inset_start_landstyle_rom13_5 = 2131100918;
        public static final int torviria_vtoolbar_titleview_nonavigation_inset_start_rom13_5 = 2131100919;
        public static final int torviria_vtoolbar_touch_area_min_height_rom13_5 = 2131100920;
        public static final int torviria_vtoolbar_touch_area_min_width_rom13_5 = 2131100921;
        public static final int torviria_vtoolbar_vertical_line_width_rom13_5 = 2131100922;
        public static final int torviria_vtoolbar_vertical_translation_x_rom13_5 = 2131100923;
        public static final int torviria_vtoolbar_xflip_fold_default_height_rom13_5 = 2131100924;
        public static final int torviria_vtoolbar_xflip_fold_padding_end_rom13_5 = 2131100925;
        public static final int torviria_vtoolbar_xflip_fold_padding_start_rom13_5 = 2131100926;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int torviria_toolbar_icon_back_rom13_5 = 2131165596;
        public static final int torviria_vtoolbar_icon_add_rom13_5 = 2131165683;
        public static final int torviria_vtoolbar_icon_adjust_font_rom13_5 = 2131165684;
        public static final int torviria_vtoolbar_icon_all_view_rom13_5 = 2131165685;
        public static final int torviria_vtoolbar_icon_camera_rom13_5 = 2131165686;
        public static final int torviria_vtoolbar_icon_choose_rom13_5 = 2131165687;
        public static final int torviria_vtoolbar_icon_close_x_rom13_5 = 2131165688;
        public static final int torviria_vtoolbar_icon_complete_rom13_5 = 2131165689;
        public static final int torviria_vtoolbar_icon_contact_rom13_5 = 2131165690;
        public static final int torviria_vtoolbar_icon_convert_doc_rom13_5 = 2131165691;
        public static final int torviria_vtoolbar_icon_delete_rom13_5 = 2131165692;
        public static final int torviria_vtoolbar_icon_delivery_rom13_5 = 2131165693;
        public static final int torviria_vtoolbar_icon_details_rom13_5 = 2131165694;
        public static final int torviria_vtoolbar_icon_edit_rom13_5 = 2131165695;
        public static final int torviria_vtoolbar_icon_email_rom13_5 = 2131165696;
        public static final int torviria_vtoolbar_icon_export_rom13_5 = 2131165697;
        public static final int torviria_vtoolbar_icon_filter_rom13_5 = 2131165698;
        public static final int torviria_vtoolbar_icon_fun_description_rom13_5 = 2131165699;
        public static final int torviria_vtoolbar_icon_game_data_rom13_5 = 2131165700;
        public static final int torviria_vtoolbar_icon_help_rom13_5 = 2131165701;
        public static final int torviria_vtoolbar_icon_history_rom13_5 = 2131165702;
        public static final int torviria_vtoolbar_icon_home_rom13_5 = 2131165703;
        public static final int torviria_vtoolbar_icon_label_rom13_5 = 2131165704;
        public static final int torviria_vtoolbar_icon_like_rom13_5 = 2131165705;
        public static final int torviria_vtoolbar_icon_list_rom13_5 = 2131165706;
        public static final int torviria_vtoolbar_icon_listen_off_rom13_5 = 2131165707;
        public static final int torviria_vtoolbar_icon_listen_on_rom13_5 = 2131165708;
        public static final int torviria_vtoolbar_icon_menu_rom13_5 = 2131165709;
        public static final int torviria_vtoolbar_icon_message_rom13_5 = 2131165710;
        public static final int torviria_vtoolbar_icon_more_rom13_5 = 2131165711;
        public static final int torviria_vtoolbar_icon_music_recognizer_rom13_5 = 2131165712;
        public static final int torviria_vtoolbar_icon_next_rom13_5 = 2131165713;
        public static final int torviria_vtoolbar_icon_option_rom13_5 = 2131165714;
        public static final int torviria_vtoolbar_icon_palace_grid_rom13_5 = 2131165715;
        public static final int torviria_vtoolbar_icon_picture_rom13_5 = 2131165716;
        public static final int torviria_vtoolbar_icon_previous_rom13_5 = 2131165717;
        public static final int torviria_vtoolbar_icon_projection_screen_rom13_5 = 2131165718;
        public static final int torviria_vtoolbar_icon_ring_bell_rom13_5 = 2131165719;
        public static final int torviria_vtoolbar_icon_save_rom13_5 = 2131165720;
        public static final int torviria_vtoolbar_icon_scan_card_rom13_5 = 2131165721;
        public static final int torviria_vtoolbar_icon_scan_rom13_5 = 2131165722;
        public static final int torviria_vtoolbar_icon_schedule_rom13_5 = 2131165723;
        public static final int torviria_vtoolbar_icon_search_rom13_5 = 2131165724;
        public static final int torviria_vtoolbar_icon_settings_rom13_5 = 2131165725;
        public static final int torviria_vtoolbar_icon_share_rom13_5 = 2131165726;
        public static final int torviria_vtoolbar_icon_shop_cart_rom13_5 = 2131165727;
        public static final int torviria_vtoolbar_icon_sort_rom13_5 = 2131165728;
        public static final int torviria_vtoolbar_icon_timer_rom13_5 = 2131165729;
        public static final int torviria_vtoolbar_icon_traffic_switch_rom13_5 = 2131165730;
        public static final int torviria_vtoolbar_icon_unlock_rom13_5 = 2131165731;
        public static final int torviria_vtoolbar_icon_video_rom13_5 = 2131165732;
        public static final int torviria_vtoolbar_icon_voice_rom13_5 = 2131165733;

        private drawable() {
        }
    }

    public static final class id {
        public static final int defaultHeight = 2131230946;
        public static final int torviria_vtoolbar_edit_center_title_rom14_0 = 2131231223;
        public static final int torviria_vtoolbar_edit_left_button_rom14_0 = 2131231224;
        public static final int torviria_vtoolbar_edit_right_button_rom14_0 = 2131231225;
        public static final int torviria_vtoolbar_expandedcollasp_container_rom14_0 = 2131231226;
        public static final int torviria_vtoolbar_expandedcollasp_title_rom14_0 = 2131231227;
        public static final int torviria_vtoolbar_menu_vcheckbox_rom14_0 = 2131231228;
        public static final int torviria_vtoolbar_navigation_view_btn_rom14_0 = 2131231229;
        public static final int torviria_vtoolbar_navigation_view_checkbox_rom14_0 = 2131231230;
        public static final int torviria_vtoolbar_navigation_view_rom14_0 = 2131231231;
        public static final int torviria_vtoolbar_normal_sub_title_rom14_0 = 2131231232;
        public static final int torviria_vtoolbar_normal_title_rom14_0 = 2131231233;
        public static final int torviria_vtoolbar_tagkey_menuview_mark_top_end_rom14_0 = 2131231234;
        public static final int torviria_vtoolbar_tagkey_optimize_viewcomsume_isinit_rom14_0 = 2131231235;
        public static final int torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0 = 2131231236;
        public static final int torviria_vtoolbar_veditlayout_container_rom14_0 = 2131231237;
        public static final int torviria_vtoolbar_vtoolbarinternal_container_rom14_0 = 2131231238;
        public static final int torviria_vtoolbar_vtoolbarinternal_menulayout_container_rom14_0 = 2131231239;
        public static final int type56 = 2131231498;
        public static final int type60 = 2131231499;
        public static final int type84 = 2131231500;

        private id() {
        }
    }

    public static final class integer {
        public static final int torviria_vtoolbar_menu_show_maxcount_rom13_5 = 2131296311;
        public static final int torviria_vtoolbar_subtitle_maxlines_rom13_5 = 2131296312;
        public static final int torviria_vtoolbar_title_maxlines_rom13_5 = 2131296313;

        private integer() {
        }
    }

    public static final class string {
        public static final int torviria_vtoolbar_accessibility_back_rom14_0 = 2131755161;
        public static final int values_xx = 2131755176;

        private string() {
        }
    }

    public static final class style {
        public static final int Torviria_VToolBar = 2131820855;
        public static final int Torviria_VToolBar_BlackStyle = 2131820856;

        public static final int Torviria_VToolBar_BlackStyle_NoNight = 2131820857;

        public static final int Torviria_VToolBar_WhiteStyle = 2131820858;
        public static final int Torviria_VToolBar_WhiteStyle_NoNight = 2131820859;

        public static final int VToolbar = 2131821399;
        public static final int VToolbar_Button_Action = 2131821400;
        public static final int VToolbar_Button_Action_BlackStyle_NoNight = 2131821401;
        public static final int VToolbar_Button_Action_WhiteStyle = 2131821402;
        public static final int VToolbar_Button_Action_WhiteStyle_NoNight = 2131821403;
        public static final int VToolbar_Button_Navigation = 2131821404;
        public static final int VToolbar_Button_Navigation_BlackStyle_NoNight = 2131821405;
        public static final int VToolbar_Button_Navigation_WhiteStyle = 2131821406;
        public static final int VToolbar_Button_Navigation_WhiteStyle_NoNight = 2131821407;
        public static final int VToolbar_TextAppearance = 2131821408;

        public static final int VToolbar_TextAppearance_EditModeButton = 2131821409;

        public static final int VToolbar_TextAppearance_HeadLine = 2131821410;
        public static final int VToolbar_TextAppearance_HeadLine_BlackStyle_NoNight = 2131821412;

        public static final int VToolbar_TextAppearance_HeadLine_EditModeTitle = 2131821411;

        public static final int VToolbar_TextAppearance_HeadLine_WhiteStyle = 2131821413;
        public static final int VToolbar_TextAppearance_HeadLine_WhiteStyle_NoNight = 2131821414;

        public static final int VToolbar_TextAppearance_Subtitle = 2131821415;
        public static final int VToolbar_TextAppearance_Subtitle_BlackStyle_NoNight = 2131821416;

        public static final int VToolbar_TextAppearance_Subtitle_WhiteStyle = 2131821417;
        public static final int VToolbar_TextAppearance_Subtitle_WhiteStyle_NoNight = 2131821418;

        public static final int VToolbar_Widget = 2131821419;
        public static final int VToolbar_Widget_Light = 2131821420;
        public static final int VToolbar_Widget_Light_BlackStyle_NoNight = 2131821421;

        public static final int VToolbar_Widget_Light_WhiteStyle = 2131821422;
        public static final int VToolbar_Widget_Light_WhiteStyle_NoNight = 2131821423;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] VActionMenuItemView = {16842804, 16842901, 16843039, 16843040, 16843041, 16843071, 16843072, 16843699, 16843700, 16843771, 2130904644, 2130904645};
        public static final int VActionMenuItemView_android_maxHeight = 3;
        public static final int VActionMenuItemView_android_maxWidth = 2;
        public static final int VActionMenuItemView_android_minHeight = 6;
        public static final int VActionMenuItemView_android_minWidth = 5;
        public static final int VActionMenuItemView_android_paddingEnd = 8;
        public static final int VActionMenuItemView_android_paddingStart = 7;
        public static final int VActionMenuItemView_android_textAppearance = 0;
        public static final int VActionMenuItemView_android_textSize = 1;
        public static final int VActionMenuItemView_android_tint = 4;
        public static final int VActionMenuItemView_android_tintMode = 9;
        public static final int VActionMenuItemView_vtextColorViewModeBgNo = 10;
        public static final int VActionMenuItemView_vtextColorViewModeBgSolid = 11;
        public static final int[] VEditLayoutButton = {16843699, 16843700, 2130904645};
        public static final int VEditLayoutButton_android_paddingEnd = 1;
        public static final int VEditLayoutButton_android_paddingStart = 0;
        public static final int VEditLayoutButton_vtextColorViewModeBgSolid = 2;
        public static final int[] VExpandedTitleView = {2130904646, 2130904649, 2130904650};
        public static final int VExpandedTitleView_vtoolbarCollapsingTextSize = 0;
        public static final int VExpandedTitleView_vtoolbarExpandedHeight = 1;
        public static final int VExpandedTitleView_vtoolbarExpandedTextSize = 2;
        public static final int[] VNavigationView = {16842901, 16842904, 16842964, 16842965, 16843037, 16843039, 16843040, 16843041, 16843071, 16843072, 16843699, 16843700, 16843771};
        public static final int VNavigationView_android_background = 2;
        public static final int VNavigationView_android_maxHeight = 6;
        public static final int VNavigationView_android_maxWidth = 5;
        public static final int VNavigationView_android_minHeight = 9;
        public static final int VNavigationView_android_minWidth = 8;
        public static final int VNavigationView_android_padding = 3;
        public static final int VNavigationView_android_paddingEnd = 11;
        public static final int VNavigationView_android_paddingStart = 10;
        public static final int VNavigationView_android_scaleType = 4;
        public static final int VNavigationView_android_textColor = 1;
        public static final int VNavigationView_android_textSize = 0;
        public static final int VNavigationView_android_tint = 7;
        public static final int VNavigationView_android_tintMode = 12;
        public static final int VTheme_vActionButtonStyle = 0;
        public static final int VTheme_vToolBarEditButtonStyle = 1;
        public static final int VTheme_vToolBarEditCenterTitleStyle = 2;
        public static final int VTheme_vToolbarNavigationButtonStyle = 3;
        public static final int VTheme_vToolbarStyle = 4;
        public static final int[] VTheme = {2130904437, 2130904470, 2130904471, 2130904472, 2130904473};
        public static final int[] VToolbar = {16842752, 16842927, 16842964, 16842965, 16842967, 16843050, 16843072, 16843564, 2130903215, 2130903337, 2130903338, 2130903341, 2130903342, 2130903518, 2130903680, 2130903734, 2130903742, 2130903743, 2130903744, 2130903745, 2130903746, 2130903866, 2130903888, 2130903890, 2130903891, 2130903892, 2130903893, 2130903894, 2130903895, 2130903897, 2130903955, 2130903963, 2130904010, 2130904011, 2130904066, 2130904109, 2130904237, 2130904239, 2130904240, 2130904382, 2130904387, 2130904388, 2130904389, 2130904390, 2130904391, 2130904392, 2130904394, 2130904395, 2130904454, 2130904483, 2130904485, 2130904486, 2130904490, 2130904647, 2130904648, 2130904651};
        public static final int VToolbarTitleView_android_textColor = 1;
        public static final int VToolbarTitleView_android_textSize = 0;
        public static final int[] VToolbarTitleView = {16842901, 16842904};
        public static final int VToolbar_android_background = 2;
        public static final int VToolbar_android_dividerHeight = 5;
        public static final int VToolbar_android_dividerHorizontal = 7;
        public static final int VToolbar_android_gravity = 1;
        public static final int VToolbar_android_minHeight = 6;
        public static final int VToolbar_android_padding = 3;
        public static final int VToolbar_android_paddingTop = 4;
        public static final int VToolbar_android_theme = 0;
        public static final int VToolbar_centerTitle = 8;
        public static final int VToolbar_contentInsetEnd = 9;
        public static final int VToolbar_contentInsetEndWithActions = 10;
        public static final int VToolbar_contentInsetStart = 11;
        public static final int VToolbar_contentInsetStartWithNavigation = 12;
        public static final int VToolbar_drawInEdit = 13;
        public static final int VToolbar_horizontalLineColor = 14;
        public static final int VToolbar_isFitsSystemHeightByWindowInsets = 15;
        public static final int VToolbar_isUseLandStyleWhenOrientationLand = 16;
        public static final int VToolbar_isUseVToolbarOSBackground = 17;
        public static final int VToolbar_isVToolbarApplyGlobalTheme = 18;
        public static final int VToolbar_isVToolbarFitSystemBarHeight = 19;
        public static final int VToolbar_isVToolbarFitSystemBarHeightByBlur = 20;
        public static final int VToolbar_leftText = 21;
        public static final int VToolbar_logo = 22;
        public static final int VToolbar_logoDescription = 23;
        public static final int VToolbar_logoMargin = 24;
        public static final int VToolbar_logoMarginBottom = 25;
        public static final int VToolbar_logoMarginEnd = 26;
        public static final int VToolbar_logoMarginStart = 27;
        public static final int VToolbar_logoMarginTop = 28;
        public static final int VToolbar_logoWidthHeight = 29;
        public static final int VToolbar_maxButtonHeight = 30;
        public static final int VToolbar_menu = 31;
        public static final int VToolbar_navigationContentDescription = 32;
        public static final int VToolbar_navigationIcon = 33;
        public static final int VToolbar_popupTheme = 34;
        public static final int VToolbar_rightText = 35;
        public static final int VToolbar_subtitle = 36;
        public static final int VToolbar_subtitleTextAppearance = 37;
        public static final int VToolbar_subtitleTextColor = 38;
        public static final int VToolbar_title = 39;
        public static final int VToolbar_titleMargin = 40;
        public static final int VToolbar_titleMarginBottom = 41;
        public static final int VToolbar_titleMarginEnd = 42;
        public static final int VToolbar_titleMarginStart = 43;
        public static final int VToolbar_titleMarginTop = 44;
        public static final int VToolbar_titleMargins = 45;
        public static final int VToolbar_titleTextAppearance = 46;
        public static final int VToolbar_titleTextColor = 47;
        public static final int VToolbar_vIsCardStyle = 48;
        public static final int VToolbar_vbuttonGravity = 49;
        public static final int VToolbar_vcollapseContentDescription = 50;
        public static final int VToolbar_vcollapseIcon = 51;
        public static final int VToolbar_verticalLineColor = 52;
        public static final int VToolbar_vtoolbarCurThemeId = 53;
        public static final int VToolbar_vtoolbarDividerColorResId = 54;
        public static final int VToolbar_vtoolbarHeightType = 55;

        private styleable() {
        }
    }
}
