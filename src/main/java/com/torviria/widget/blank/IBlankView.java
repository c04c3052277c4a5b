/*
 * Contract for a blank (empty-state) page view with a main text, an assist text, an icon and two
 * centre buttons plus a bottom button. It offers show, showNoAnim, showPost and dismiss, and an
 * isAnimating query for the illustration. Responsive hooks take a Configuration and a
 * ResponsiveState, and getResponsiveSubject returns an Activity. darkModeChange is the entry point
 * for night-mode changes.
 */
package com.torviria.widget.blank;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.torviria.widget.responsive.ResponsiveState;

public interface IBlankView {
    void setBlankText(CharSequence blankText);

    void setBlankAssistText(CharSequence blankAssistText);

    /**
     * 设置空白页按钮的点击事件
     */
    void setCenterButtonClickListener(View.OnClickListener listener1, View.OnClickListener listener2);

    /**
     * 当前插图是否正在播放动画
     */
    boolean isAnimating();

    /**
     * 显示空白页
     */
    void show();

    /**
     * 无动画显示空白页
     */
    void showNoAnim();

    /**
     * 通过post显示空白页
     */
    void showPost();

    /**
     * 空白页消失
     */
    void dismiss();

    TextView getBlankTextView();

    TextView getBlankAssistTextView();

    View getIconView();

    /**
     * 获取第一个按钮对象
     */
    View getFirstCenterButtonView();

    /**
     * 获取第二个按钮对象
     */
    View getSecondCenterButtonView();

    View getBottomButtonView();

    /**
     * 是否可以滚动
     */
    boolean isCanScroll();

    /**
     * 支持多窗口功能的UI适配接口
     */
    void onResponsiveLayout(Configuration configuration, ResponsiveState state, boolean needSpring);

    /**
     * 绑定ResponsiveState
     */
    void onBindResponsive(ResponsiveState responsiveState);

    /**
     * 更新图片模式
     */
    void updatePictureMode(ResponsiveState responsiveState);

    Activity getResponsiveSubject();

    /**
     * 暗黑模式变化
     */
    void darkModeChange();
}
