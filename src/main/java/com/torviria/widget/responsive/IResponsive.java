/*
 * Callback contract used by BaseStateManager: it supplies the activity for state calculation,
 * receives the first state on bind, and receives each new state with an equality flag.
 */
package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.res.Configuration;

public interface IResponsive {
    /**
     * 活动响应受试者
     */
    Activity getResponsiveSubject();

    /**
     * on活动初始化
     */
    void onBindResponsive(ResponsiveState responsiveState);

    /**
     * on活动重绘
     * @param isStateEqual 新旧状态是否相同
     */
    void onResponsiveLayout(Configuration newConfig, ResponsiveState responsiveState, boolean isStateEqual);

    default void setActivity(Activity activity) {}
}
