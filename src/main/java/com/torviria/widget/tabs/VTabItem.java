/*
 * Defines what a tab item view must support: text, icon, text sizes, colors, a selection
 * animation, an indicator line and the layout area it sits in. Only setIcon, setText, getTextView
 * and getIconView are abstract; each other method has an empty default body.
 */
package com.torviria.widget.tabs;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * An implementation that skips a setting still compiles, and calling that setting on it does
 * nothing, so callers cannot assume a setter took effect.
 */
public interface VTabItem {

    /**
     * Description: 设置sel和normal状态下icon drawable。
     */
    void setIcon(Drawable drawable);

    /**
     * Description: 设置sel和normal状态下文字size。
     */
    default void setSize(float normalSize, float selectSize) {
    }

    /**
     * Description: 设置文字
     */
    void setText(CharSequence text);

    /**
     * Description: 是否开启状态变更动画
     */
    default void enableSelectAni(boolean bool) {
    }

    /**
     * 设置动画类型
     */
    default void setAnimType(int animType) {
    }

    /**
     * 设置 滑动渐变动画时长
     */
    default void setAnimationDuration(int dur){}
    /**
     * 获取item对应的文字控件
     */
    TextView getTextView();
    /**
     * 获取item对应的图标控件
     */
    ImageView getIconView();
    /**
     * 设置item的颜色
     */
    default void setColors(ColorStateList colors) {
    }

    /**
     * 设置下划线的height
     */
    default void setIndicatorHeight(int height) {
    }

    /**
     * 设置下划线color
     */
    default void setIndicatorColor(int color){}

    /**
     * 设置下划线向下偏移量
     */
    default void setIndicatorOffsetY(int offset){}

    /**
     * 设置tablayout所处区域
     */
    default void setTabLayoutArea(int tabLayoutArea){}

    /**
     * 设置是否跟随系统
     */
    default void setFollowNightSystemColor(boolean follow) {
    }

    /**
     * 设置选中normal颜色
     */
    default void setButtonStyleColors(int normalColor, int selectColor, int normalTextColor, int selectTextColor) {
    }
}
