/*
 * Holds int identifiers for layout attributes covering touch handling, intercept disallowing,
 * nested scrolling, and the refresh, load-more and swipe-target settings. The same values reappear
 * in the arrays of R$styleable, so the two classes must stay in step.
 */
package com.vivo.springkit;

public final class R$attr {
    public static final int disallowintercept_enable = 2130903504;
    public static final int rl_disallow_intercept_enable = 2130904111;
    public static final int rl_load_more_enabled = 2130904112;
    public static final int rl_load_more_footer_index = 2130904113;
    public static final int rl_load_more_footer_max_offset = 2130904114;
    public static final int rl_nested_scrolling_enable = 2130904115;
    public static final int rl_refresh_enabled = 2130904116;
    public static final int rl_refresh_header_index = 2130904117;
    public static final int rl_refresh_header_max_offset = 2130904118;
    public static final int rl_swipe_target_index = 2130904119;
    public static final int rl_touch_enable = 2130904120;
    public static final int touch_enable = 2130904409;

    /**
     * The private constructor prevents instantiation; the class only holds constants.
     */
    private R$attr() {
    }
}
