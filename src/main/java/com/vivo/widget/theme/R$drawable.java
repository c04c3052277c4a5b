/*
 * Holds int handles for the drawable resources that this widget theme code and its dependencies
 * can reference. Callers pass a handle to Android resource APIs, such as Resources.getDrawable,
 * ContextCompat.getDrawable or View.setBackgroundResource, and the platform resolves it to the
 * matching drawable for the current configuration. There is no state and no call order: each field
 * is a compile-time constant read statically, and the values are only meaningful if they agree
 * with the resource table packaged in the same app.
 */
package com.vivo.widget.theme;

/**
 * The class is final and its constructor is private, so it only serves as a namespace for the
 * static constants below. Because every field is a static final int with a literal initializer,
 * the Java compiler copies the value into each class that reads it. Editing a value here therefore
 * does not reach callers that were compiled earlier; they keep the old number until they are
 * rebuilt.
 */
public final class R$drawable {
    /**
     * Each value is a plain int and must match the entry the resource compiler assigned to the
     * drawable of the same name. If a number is changed by hand, lookups fail with
     * Resources.NotFoundException or quietly load a different drawable. The values rise strictly
     * from top to bottom, so no two fields share a number. That lets them serve as case labels in
     * a single switch statement without a duplicate-label error.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f0700cb;
    public static final int abc_action_bar_item_background_material = 0x7f0700cc;
    public static final int abc_btn_borderless_material = 0x7f0700cd;
    public static final int abc_btn_check_material = 0x7f0700ce;
    public static final int abc_btn_check_material_anim = 0x7f0700cf;
    /**
     * The names ending in a numeric suffix, here and for the radio and switch entries below, are
     * kept exactly as the resource file names. Java identifiers may contain digits after the first
     * character, so the suffix needs no escaping. Renaming the field without renaming the resource
     * breaks the name-to-id match.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f0700d0;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f0700d1;
    public static final int abc_btn_colored_material = 0x7f0700d2;
    public static final int abc_btn_default_mtrl_shape = 0x7f0700d3;
    public static final int abc_btn_radio_material = 0x7f0700d4;
    public static final int abc_btn_radio_material_anim = 0x7f0700d5;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f0700d6;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f0700d7;
    /**
     * Both switch entries sit between the radio and cab constants. The values follow the
     * alphabetical order of the names, so a new constant has to take the number the resource
     * compiler assigns rather than simply the next free integer.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f0700d8;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f0700d9;
    public static final int abc_cab_background_internal_bg = 0x7f0700da;
    public static final int abc_cab_background_top_material = 0x7f0700db;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f0700dc;
    public static final int abc_control_background_material = 0x7f0700dd;
    public static final int abc_dialog_material_background = 0x7f0700de;
    public static final int abc_edit_text_material = 0x7f0700df;
    public static final int abc_ic_ab_back_material = 0x7f0700e0;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f0700e1;
    public static final int abc_ic_clear_material = 0x7f0700e2;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f0700e3;
    public static final int abc_ic_go_search_api_material = 0x7f0700e4;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f0700e5;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f0700e6;
    public static final int abc_ic_menu_overflow_material = 0x7f0700e7;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f0700e8;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f0700e9;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f0700ea;
    public static final int abc_ic_search_api_material = 0x7f0700eb;
    public static final int abc_ic_voice_search_api_material = 0x7f0700ec;
    public static final int abc_item_background_holo_dark = 0x7f0700ed;
    public static final int abc_item_background_holo_light = 0x7f0700ee;
    public static final int abc_list_divider_material = 0x7f0700ef;
    public static final int abc_list_divider_mtrl_alpha = 0x7f0700f0;
    public static final int abc_list_focused_holo = 0x7f0700f1;
    public static final int abc_list_longpressed_holo = 0x7f0700f2;
    public static final int abc_list_pressed_holo_dark = 0x7f0700f3;
    public static final int abc_list_pressed_holo_light = 0x7f0700f4;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f0700f5;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f0700f6;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f0700f7;
    public static final int abc_list_selector_disabled_holo_light = 0x7f0700f8;
    public static final int abc_list_selector_holo_dark = 0x7f0700f9;
    public static final int abc_list_selector_holo_light = 0x7f0700fa;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f0700fb;
    public static final int abc_popup_background_mtrl_mult = 0x7f0700fc;
    public static final int abc_ratingbar_indicator_material = 0x7f0700fd;
    public static final int abc_ratingbar_material = 0x7f0700fe;
    public static final int abc_ratingbar_small_material = 0x7f0700ff;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070100;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070101;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070102;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070103;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f070104;
    public static final int abc_seekbar_thumb_material = 0x7f070105;
    public static final int abc_seekbar_tick_mark_material = 0x7f070106;
    public static final int abc_seekbar_track_material = 0x7f070107;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070108;
    public static final int abc_spinner_textfield_background_material = 0x7f070109;
    /**
     * The numbers jump from 0x7f070109 on the line above to 0x7f07010c here. The values are not a
     * dense range, so code must not step through them by adding one to an id.
     */
    public static final int abc_switch_thumb_material = 0x7f07010c;
    public static final int abc_switch_track_mtrl_alpha = 0x7f07010d;
    public static final int abc_tab_indicator_material = 0x7f07010e;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f07010f;
    public static final int abc_text_cursor_material = 0x7f070110;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f070114;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f070115;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070116;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070117;
    public static final int abc_textfield_search_material = 0x7f070118;
    public static final int abc_vector_test = 0x7f070119;
    /**
     * The two avd_ entries and the design_password_eye entry further down are separate handles.
     * Code that switches between the show and hide states has to pick the right constant for each
     * state; one cannot be computed from another.
     */
    public static final int avd_hide_password = 0x7f07011b;
    public static final int avd_show_password = 0x7f07011c;
    /**
     * The checkbox and radio groups each pair static checked and unchecked images with transition
     * animations. Each of the eight is looked up on its own id, so swapping two constants swaps
     * the images a control shows.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f070120;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f070121;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f070122;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f070123;
    public static final int btn_radio_off_mtrl = 0x7f070124;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f070125;
    public static final int btn_radio_on_mtrl = 0x7f070126;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f070127;
    public static final int design_fab_background = 0x7f07012c;
    public static final int design_ic_visibility = 0x7f07012d;
    public static final int design_ic_visibility_off = 0x7f07012e;
    public static final int design_password_eye = 0x7f07012f;
    public static final int design_snackbar_background = 0x7f070130;
    /**
     * Icons named with a size suffix such as _24dp are still resolved through the normal density
     * buckets. The handle stays the same across screen densities and only the resolved bitmap or
     * vector changes.
     */
    public static final int ic_clock_black_24dp = 0x7f07014e;
    public static final int ic_keyboard_black_24dp = 0x7f070153;
    public static final int ic_mtrl_checked_circle = 0x7f070159;
    public static final int ic_mtrl_chip_checked_black = 0x7f07015a;
    public static final int ic_mtrl_chip_checked_circle = 0x7f07015b;
    public static final int ic_mtrl_chip_close_circle = 0x7f07015c;
    public static final int material_cursor_drawable = 0x7f070172;
    public static final int material_ic_calendar_black_24dp = 0x7f070173;
    public static final int material_ic_clear_black_24dp = 0x7f070174;
    public static final int material_ic_edit_black_24dp = 0x7f070175;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f070176;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f070177;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f070178;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f070179;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f07017a;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f07017b;
    /**
     * The mtrl_ entries, like the material_ ones above, are used the same way as every other
     * field. Nothing in this class ties a constant to a particular widget; that link exists only
     * in the code or layouts that reference it.
     */
    public static final int mtrl_dialog_background = 0x7f07017c;
    public static final int mtrl_dropdown_arrow = 0x7f07017d;
    public static final int mtrl_ic_arrow_drop_down = 0x7f07017e;
    public static final int mtrl_ic_arrow_drop_up = 0x7f07017f;
    public static final int mtrl_ic_cancel = 0x7f070180;
    public static final int mtrl_ic_error = 0x7f070181;
    public static final int mtrl_popupmenu_background = 0x7f070183;
    public static final int mtrl_tabs_default_indicator = 0x7f070185;
    public static final int navigation_empty_icon = 0x7f070186;
    /**
     * The notification background and icon entries are consumed through the same resource lookup
     * as the rest. A missing or renumbered entry shows up only at runtime when the drawable is
     * requested, not at compile time.
     */
    public static final int notification_action_background = 0x7f070189;
    public static final int notification_bg = 0x7f07018a;
    public static final int notification_bg_low = 0x7f07018b;
    public static final int notification_bg_low_normal = 0x7f07018c;
    public static final int notification_bg_low_pressed = 0x7f07018d;
    public static final int notification_bg_normal = 0x7f07018e;
    public static final int notification_bg_normal_pressed = 0x7f07018f;
    public static final int notification_icon_background = 0x7f070190;
    public static final int notification_template_icon_bg = 0x7f070191;
    public static final int notification_template_icon_low_bg = 0x7f070192;
    public static final int notification_tile_bg = 0x7f070194;
    public static final int notify_panel_notification_icon_bg = 0x7f070195;
    /**
     * This handle is an ordinary constant like the others, and nothing here marks it as restricted
     * to tests. Whether it is referenced at runtime depends on the callers.
     */
    public static final int test_custom_background = 0x7f07023f;
    public static final int tooltip_frame_dark = 0x7f070245;
    public static final int tooltip_frame_light = 0x7f070246;
    /**
     * The minelin_ constants start after a gap in the numbers. The alert dialog buttons come in
     * cancel, del and ok variants, each with a background, normal and pressed entry. Code choosing
     * a button drawable must match both the action and the state, giving nine distinct ids.
     */
    public static final int minelin_alert_dialog_btn_background_cancel = 0x7f070248;
    public static final int minelin_alert_dialog_btn_background_del = 0x7f070249;
    public static final int minelin_alert_dialog_btn_background_ok = 0x7f07024a;
    public static final int minelin_alert_dialog_btn_normal_cancel = 0x7f07024b;
    public static final int minelin_alert_dialog_btn_normal_del = 0x7f07024c;
    public static final int minelin_alert_dialog_btn_normal_ok = 0x7f07024d;
    public static final int minelin_alert_dialog_btn_pressed_cancel = 0x7f07024e;
    public static final int minelin_alert_dialog_btn_pressed_del = 0x7f07024f;
    public static final int minelin_alert_dialog_btn_pressed_ok = 0x7f070250;
    public static final int minelin_btn_hightlight_background = 0x7f070263;
    public static final int minelin_btn_hightlight_background_normal = 0x7f070264;
    public static final int minelin_btn_hightlight_background_pressed = 0x7f070265;
    public static final int minelin_btn_normal_background = 0x7f070266;
    public static final int minelin_edittext_bold_line_background = 0x7f070267;
    public static final int minelin_edittext_line_background = 0x7f070268;
    /**
     * The seekbar entries use the same naming scheme as the minelin_ dialog and button constants
     * above. The thumb has both a plain and a _normal_light variant, which are two distinct ids
     * that must not be used in place of each other.
     */
    public static final int minelin_seekbar_level_horizontal_light = 0x7f070274;
    public static final int minelin_seekbar_level_thumb_light = 0x7f070275;
    public static final int minelin_seekbar_level_thumb_normal_light = 0x7f070276;
    public static final int minelin_seekbar_level_tick_mark = 0x7f070277;

    /**
     * Private so that no instance can be created from outside; with the class final, the constants
     * are the only usable members.
     */
    private R$drawable() {
    }
}
