/*
 * Styles a VTabLayout as a row of joined buttons. initButtonStyleTabLayoutParams sets fixed mode,
 * a resource height, zero padding and centered gravity. newButtonStyleTabView installs a
 * VTabItemButtonStyleImpl as a tab's custom view and caches two corner sizes in static fields,
 * which updateTabItemCorner then reads to round the outer ends of the row more than the inner
 * joins. updateTabItemPadding sets small margins between neighbouring tabs, and
 * newButtonStyleTabView must run before updateTabItemCorner because only it fills the shared
 * corner fields.
 */
package com.torviria.widget.tabs;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.torviria.core.utils.DeviceIdUtil;
import com.torviria.core.utils.HttpClientUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;

public class VTabLayoutButtonStyleUtils {
    //按钮外圆角
    static int startEndCorner;
    //按钮内圆角
    static int middleCorner;

    public static void initButtonStyleTabLayoutParams(Context context, VTabLayout vTabLayout) {
        vTabLayout.setTabMode(VTabLayoutInternal.MODE_FIXED);
        vTabLayout.setDefaultHeight(ThumbnailCache.getInteger(context, R.integer.tab_sub_button_style_height));
        vTabLayout.setTabPaddingStart(0);
        vTabLayout.setTabPaddingEnd(0);
        vTabLayout.setTabGravity(VTabLayoutInternal.GRAVITY_CENTER);
    }

    public static VTabItem newButtonStyleTabView(Context context, VTabLayoutInternal.Tab tab) {
        VTabItemButtonStyleImpl vTabItem = new VTabItemButtonStyleImpl(context);
        tab.view.setGravity(Gravity.CENTER_HORIZONTAL);
        tab.setCustomView(vTabItem);
        // Both sizes are re-read for every new tab, and because the fields are static, the last
        // context used applies to every layout.
        startEndCorner = ThumbnailCache.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_button_item_start_end_corner_size);
        middleCorner = ThumbnailCache.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_button_item_middle_corner_size);
        return vTabItem;
    }

    public static void updateTabItemCorner(VTabLayoutInternal.Tab tab, VTabItem vTabItem) {
        // The cast requires an item created by newButtonStyleTabView.
        VTabItemButtonStyleImpl vTabItemButtonStyle = (VTabItemButtonStyleImpl) vTabItem;
        // 圆角1、2位于第一个tab一侧，圆角3、4位于最后一个tab一侧
        int startSideCorner;
        int endSideCorner;
        // Example with three tabs: tab 0 gets startEndCorner on corners 1 and 2 and middleCorner
        // on 3 and 4, tab 1 gets middleCorner on all four, and tab 2 is the reverse of tab 0; a
        // lone tab gets startEndCorner everywhere.
        if (tab.parent.getTabCount() != 1) {
            if (tab.getPosition() == 0) {
                startSideCorner = startEndCorner;
                endSideCorner = middleCorner;
            } else if (tab.getPosition() == tab.parent.getTabCount() - 1) {
                startSideCorner = middleCorner;
                endSideCorner = startEndCorner;
            } else {
                startSideCorner = middleCorner;
                endSideCorner = middleCorner;
            }
        } else {
            startSideCorner = startEndCorner;
            endSideCorner = startEndCorner;
        }
        vTabItemButtonStyle.setFillet(1, startSideCorner);
        vTabItemButtonStyle.setFillet(2, startSideCorner);
        vTabItemButtonStyle.setFillet(3, endSideCorner);
        vTabItemButtonStyle.setFillet(4, endSideCorner);
    }

    public static void updateTabItemPadding(VTabLayout vTabLayout) {
        int tabCount = vTabLayout.getTabCount();
        boolean isLayoutRtl = DeviceIdUtil.isLayoutRtl();
        for (int i = 0; i < tabCount; i++) {
            VTabLayoutInternal.Tab tab = vTabLayout.getTabAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.view.getLayoutParams();
            // A single tab has no neighbours, so both margins are zeroed.
            if (tabCount == 1) {
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(0);
                tab.view.setLayoutParams(layoutParams);
            } else {
                // Each inner edge gets HttpClientUtils.dp2Px(1.0F), and middle tabs get it on both
                // sides. Under isLayoutRtl the first and last tabs swap which of start and end
                // receives it.
                if (i == 0) {
                    layoutParams.setMarginStart(isLayoutRtl ? HttpClientUtils.dp2Px(1.0F) : 0);
                    layoutParams.setMarginEnd(isLayoutRtl ? 0 : HttpClientUtils.dp2Px(1.0F));
                } else if (i == tabCount - 1) {
                    layoutParams.setMarginStart(isLayoutRtl ? 0 : HttpClientUtils.dp2Px(1.0F));
                    layoutParams.setMarginEnd(isLayoutRtl ? HttpClientUtils.dp2Px(1.0F) : 0);
                } else {
                    layoutParams.setMarginStart(HttpClientUtils.dp2Px(1.0F));
                    layoutParams.setMarginEnd(HttpClientUtils.dp2Px(1.0F));
                }
            }
        }
    }
}
