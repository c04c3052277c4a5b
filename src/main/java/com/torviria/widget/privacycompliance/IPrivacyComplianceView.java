/*
 * Declares the contract for a privacy-compliance view. It provides accessors and setters for the
 * app icon, name and slogan in regular and centered forms, checkboxes, the positive and negative
 * buttons, a privacy-state view and several deprecated custom-content areas. Responsive layout is
 * driven through makeResponsiveLayout, onBindResponsive and onResponsiveLayout, each given a
 * ResponsiveState, with getResponsiveSubject supplying the Activity. Entry animation is controlled
 * by startAnimation, setStartAnimBottom and releaseAnimation. Button and checkbox events reach a
 * single VPrivacyComplianceViewClickListener that is registered and unregistered here.
 */
package com.torviria.widget.privacycompliance;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torviria.widget.button.VButton;
import com.torviria.widget.responsive.BaseStateManager;
import com.torviria.widget.responsive.ResponsiveState;

/**
 * 隐私合规View接口，支持响应式布局
 */
public interface IPrivacyComplianceView {


    /**
     * 获取app名称
     */
    TextView getAppName();

    /**
     * 获取app介绍
     */
    TextView getAppSlogan();

    /**
     * 获取app图片
     */
    ImageView getAppImg();

    /**
     * 获取app名称, 中间
     */
    TextView getAppNameCenter();

    /**
     * 获取app介绍，居中
     */
    TextView getAppSloganCenter();

    /**
     * 获取app图片
     */
    ImageView getAppImgCenter();

    /**
     * 获取app图片区域布局
     */
    LinearLayout getAppContent();

    /**
     * 获取自定义区域
     */
    @Deprecated
    LinearLayout getAppCustomContent();

    /**
     * 获取自定义区域居中
     */
    @Deprecated
    LinearLayout getAppCustomContentCenter();

    /**
     * 设置是否显示自定义区域
     */
    @Deprecated
    void setAppCustomContentVisibility(boolean visible);
    /**
     * 隐私状态显示View
     */
    TextView getPrivacyStateView();
    /**
     * 设置隐私状态显示的View
     */
    void setPrivacyStateView(View stateView);
    /**
     * 获取滚动区域
     */
    ScrollView getScrollView();
    /**
     * 获取positiveButton
     */
    VButton getPositiveButton();
    /**
     * 获取negativeButton
     */
    VButton getNegativeButton();
    /**
     * 获取外置按钮区域
     */
    LinearLayout getButtonArea();

    /**
     * 设置展示的app图标
     */
    void setAppIcon(Drawable appicon);

    /**
     * 设置展示的app图标
     */
    void setAppIcon(int resid);

    /**
     * 设置展示的app图标
     */
    void setAppIcon(Bitmap bitmap);

    /**
     * 设置展示的app图片
     */
    void setAppImg(Object appimgDrawableOrId);

    /**
     * 设置展示的app名
     */
    void setAppName(CharSequence appname);

    /**
     * 设置展示的app介绍
     */
    void setAppSlogan(CharSequence appslogan);

    /**
     * 设置隐私状态显示内容
     */
    void setPrivacyState(CharSequence state);
    /**
     * 获取隐私状态显示统一接口
     */
    BaseStateManager getBaseStateManager();

    /**
     * 设置negativeButton文案
     */
    void setNegativeButtonText(String text);
    /**
     * 设置是否显示多选框
     *
     * @param visible 例如View.VISIBLE
     */
    void setCheckBoxVisible(int visible);
    /**
     * 设置是否勾选
     *
     * @param index   索引从0开始
     * @param checked 是否勾选
     */
    void setCheckboxChecked(int index, boolean checked);
    /**
     * 设置多选框内容
     *
     * @param text0 checkbox文案
     */
    void setCheckbox(String... text0);
    /**
     * 设置多选框内容
     *
     * @param index 索引从0开始
     * @param text0 checkbox文案
     */
    void setCheckbox(int index, String... text0);

    /**
     * Deprecated; the interface also declares setFollowSystemColor(boolean), which takes the same
     * kind of flag.
     */
    @Deprecated
    void enableFollowSystemColor(boolean b);

    /**
     * Sets the slogan text size, given as a unit and a value in that unit.
     */
    void setSloganSize(int unit, float size);

    /**
     * Sets the app name text size, given as a unit and a value in that unit.
     */
    void setAppNameSize(int unit, float size);
    /**
     * 设置Positivebutton颜色
     */
    void setPositiveButtonColor(int color);

    /**
     * Sets the label of the positive button; setNegativeButtonText does the same for the negative
     * one.
     */
    void setPositiveButtonText(String text);
    /**
     * 设置App额外操作区域
     */
    void setAppOperate(View viewid);

    /**
     * 设置是否为无限制的layout
     */
    void setLayoutNoLimits(boolean layoutnolimits);

    /**
     * 设置AppCustomContent自定义UI区域
     */
    @Deprecated
    void setAppCustomContentView(View view);

    /**
     * 设置布局中的AppCustomContent自定义UI区域
     *
     * @param layoutId 布局id
     */
    @Deprecated
    void setAppCustomContentView(int layoutId);

    /**
     * 设置AppCustomContent居中自定义UI区域
     */
    @Deprecated
    void setAppCustomContentCenterView(View view);

    /**
     * 是否观察底部虚拟导航栏区域
     */
    void setObserverNavigationBar(boolean observer);

    /**
     * 获取响应主体Activity
     */
    Activity getResponsiveSubject();

    /**
     * 响应布局发生变化
     * @param newConfig 当前configuration
     */
    public void onResponsiveLayout(Configuration newConfig, ResponsiveState info, boolean triggerByClose);

    /**
     * 参与响应布局的初始化操作
     * @param info 当前布局信息
     */
    public void onBindResponsive(ResponsiveState info);

    /**
     * 初始化创建响应布局
     */
    public void makeResponsiveLayout(ResponsiveState info);

    /**
     * 开启动画
     */
    void startAnimation();

    /**
     * 注册弹窗View的点击监听
     */
    void registerPrivacyViewClickListener(VPrivacyComplianceViewClickListener listener);

    /**
     * 取消弹窗View的点击监听
     */
    void unregisterPrivacyViewClickListener();
    /**
     * 释放动画资源
     */
    void releaseAnimation();
    /**
     * 设置动画开始点位
     */
    void setStartAnimBottom(int bottom);
    /**
     * 设置自动夜间模式
     */
    void setAutoNightMode(int mode);
    /**
     * 设置是否跟随系统颜色
     */
    void setFollowSystemColor(boolean followSystemColor);
}
