/*
 * Groups attribute identifiers into one array per layout, with index constants that point into
 * those arrays. Each NestedScrollRefreshLoadMoreLayout_* constant is a position in the
 * NestedScrollRefreshLoadMoreLayout array, and likewise for NestedScrollLayout. The elements equal
 * the R$attr values with matching names, so index 1 of NestedScrollLayout holds 2130904409, the
 * touch_enable value. Elements are in ascending order, and the index constants follow that order.
 */
package com.vivo.springkit;

public final class R$styleable {
    public static final int NestedScrollLayout_disallowintercept_enable = 0;
    public static final int NestedScrollLayout_touch_enable = 1;
    /**
     * Index 0 holds the disallowintercept_enable value and index 1 the touch_enable value,
     * matching the two constants above.
     */
    public static final int[] NestedScrollLayout = new int[]{2130903504, 2130904409};
    public static final int NestedScrollRefreshLoadMoreLayout_rl_disallow_intercept_enable = 0;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_load_more_enabled = 1;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_load_more_footer_index = 2;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_load_more_footer_max_offset = 3;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_nested_scrolling_enable = 4;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_refresh_enabled = 5;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_refresh_header_index = 6;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_refresh_header_max_offset = 7;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_swipe_target_index = 8;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_touch_enable = 9;
    /**
     * Positions 0 to 9 line up with the ten index constants above. For example, index 4 holds
     * 2130904115, the rl_nested_scrolling_enable value.
     */
    public static final int[] NestedScrollRefreshLoadMoreLayout = new int[]{2130904111, 2130904112, 2130904113, 2130904114, 2130904115, 2130904116, 2130904117, 2130904118, 2130904119, 2130904120};

    private R$styleable() {
    }
}
