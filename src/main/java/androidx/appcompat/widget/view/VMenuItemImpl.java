/*
 * Implements MenuItem for one toolbar entry that is shown either by a custom VMenuItemView or by
 * an arbitrary action view, storing item state (id, order, title, icon source, tints, content
 * description) in fields and pushing it to whichever view exists. initVMenuView or initActionView
 * must run first; before that, icon, text and tint setters only record fields and skip view calls.
 * Setting a title or icon also switches the display mode through refreshSetMenuUIModeText/Icon and
 * setMenuViewUIMode, which clears the other kind of content. Shortcuts, submenus, action
 * providers, expand listeners and tooltips are accepted but ignored.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolBarLottieDrawableUtils;
import com.torviria.widget.toolbar.VToolbar;

/**
 * 控制vmenuitemview显示和更新相关逻辑的自定义MenuItemImp控制类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VMenuItemImpl implements MenuItem {
    /**
     * Used to build the menu view, inflate action views and resolve title strings and icon
     * drawables.
     */
    private final Context mContext;
    /**
     * vmenuitem控制vmenuitemview的view成员
     */
    private VMenuItemView mVMenuView;
    /**
     * actionview
     */
    private View mActionView;

    //自定义和menuitemimpl相关的成员变量
    private int mOrder;
    /**
     * Also copied onto the view as its id, but only when the view has NO_ID and the value is
     * positive.
     */
    private int mItemId;
    private CharSequence mContentDescription;
    /**
     * -1 means no resource icon. Setting a Drawable or Lottie icon resets it, and setting a
     * resource icon clears mLottieDrawableFileName, so the icon setters never leave both sources
     * recorded.
     */
    @DrawableRes private int mIconResId;
    private Intent mIntent;
    private CharSequence mTitle;
    private ColorStateList mTextTintList;
    private ColorStateList mIconTintList;
    /**
     * Stays null until a tint mode or a one-argument tint list is set; the one-argument setter
     * defaults it to SRC_IN.
     */
    private android.graphics.PorterDuff.Mode mIconTintMode;
    private boolean mCheckable;
    private boolean mChecked;
    /**
     * 是否判断可使用 横屏ui风格显示
     */
    private boolean canUseLandStyle;

    /**
     * No view exists yet; one of the init methods must attach it.
     */
    public VMenuItemImpl(Context context) {
        this.mContext = context;
        mIconResId = -1;
        mTextTintList = null;
        mIconTintList = null;
        mIntent = null;
    }

    //自定义menuitem类方法
    public boolean isRunningMenuItemIconAnimation() {
        // Without a menu view there is nothing to animate, so the answer is false.
        if (mVMenuView == null) {
            return false;
        }
        return mVMenuView.isRunningMenuItemIconAnimation();
    }

    public String getLottieDrawableFileName() {
        return mLottieDrawableFileName;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public PorterDuff.Mode getIconTintModeCompat() {
        return mIconTintMode;
    }

    public CharSequence getContentDescriptionCompat() {
        return mContentDescription;
    }

    public ColorStateList getIconTintListCompat() {
        return mIconTintList;
    }

    public ColorStateList getTextTintListCompat() {
        return mTextTintList;
    }

    public boolean isCanUseLandStyle() {
        return canUseLandStyle;
    }

    /**
     * 设置图标是否使用横屏风格
     * @param canUseLandStyle
     */
    public MenuItem updateIconInfoLandstyle(boolean canUseLandStyle) {
        // Re-applies the icon with the new flag. A valid resource id re-sets the current drawable;
        // otherwise a recorded Lottie file name is refreshed. An icon given as a plain Drawable
        // has mIconResId -1 and no Lottie name, so only the flag is stored.
        this.canUseLandStyle = canUseLandStyle;
        if(mVMenuView!=null) {
            if (ThumbnailCache.isValidResId(getIconResId())) {
                mVMenuView.setIcon(mVMenuView.getIcon(), canUseLandStyle);
            } else if (!StringUtils.isEmpty(mLottieDrawableFileName)) {
                VToolBarLottieDrawableUtils.updateLottieDrawableLandstyle(mVMenuView, getLottieDrawableFileName(), isCanUseLandStyle());
            }
        }
        return this;
    }

    /**
     * 初始化vmenuView
     */
    public MenuItem initVMenuView(int itemId, int order, CharSequence title, VToolbarInternal host) {
        // Initialisation runs once; a second call keeps the first view, id, order and title.
        if (mVMenuView != null) {
            return this;
        }
        mVMenuView = new VMenuItemView(mContext,host,this);
        mOrder = order;
        mItemId = itemId;
        // Tags the view with this item so code holding only the view can find its item data.
        ViewUtils.setTag(mVMenuView,R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0,this);
        // Runs after the view exists so the text and the resulting mode reach it; a non-empty
        // title switches the mode to text (1).
        setTitle(title);
        // A view that already has an id keeps it.
        if (mVMenuView != null && mVMenuView.getId() == View.NO_ID && mItemId > 0) {
            mVMenuView.setId(mItemId);
        }
        return this;
    }

    /**
     * 初始化actionview
     */
    public MenuItem initActionView(int itemId, int order, View actionView, CharSequence title) {
        // Delegates with a null host.
        return initActionView(itemId, order, actionView, title, null);
    }

    public MenuItem initActionView(int itemId, int order, View actionView, CharSequence title, VToolbarInternal host) {
        // One-shot like initVMenuView: a second call leaves the first action view in place.
        if (mActionView != null) {
            return this;
        }
        mActionView = actionView;
        mOrder = order;
        mItemId = itemId;
        // With no menu view, getMenuViewUIMode returns -1, so a non-empty title resolves to mode
        // 1, which clears mIconResId and the Lottie name; the title itself is kept in mTitle.
        setTitle(title);
        ViewUtils.setTag(mActionView,R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0,this);
        if (mActionView != null && mActionView.getId() == View.NO_ID && mItemId > 0) {
            mActionView.setId(mItemId);
        }
        return this;
    }

    public View getVMenuView(){
        return mVMenuView;
    }

    public MenuItem setCustomMenuTextColorFolllowSystemColor(boolean follow){
        if(mVMenuView!=null){
            mVMenuView.setCustomMenuTextColorFolllowSystemColor(follow);
        }
        return this;
    }

    /**
     * 设置菜单显示类型是图标还是文字
     * @param menuViewMode         为0时显示图标，其他值显示文字，-1为未设定
     */
    public void setMenuViewUIMode(@VToolbar.MenuViewUIMode int menuViewMode) {
        // Any non-zero mode means text: the icon source and the view's compound drawables are
        // dropped. Mode 0 means icon: the title and the view's text are dropped.
        if(menuViewMode != 0){
            mIconResId = -1;
            mLottieDrawableFileName = null;
            if(mVMenuView!=null){
                mVMenuView.setCompoundDrawablesRelative(null,null,null,null);
            }
        }else{
            mTitle = null;
            if(mVMenuView!=null){
                mVMenuView.setText(null);
            }
        }
        if(mVMenuView!=null){
            // Pushed after the clearing so the view's stored mode matches its content.
            mVMenuView.setCurMenuViewUIMode(menuViewMode);
        }
    }

    /**
     * 获取菜单更新类型是菜单还是图标
     */
    @VToolbar.MenuViewUIMode
    public int getMenuViewUIMode() {
        // -1 marks "not set" when no menu view exists yet.
        if(mVMenuView==null){
            return -1;
        }
        return mVMenuView.getCurMenuViewMode();
    }

    /**
     * 刷新自动控制当前布局内容
     * @param title
     */
    private void refreshSetMenuUIModeText(final CharSequence title){
        int menuViewMode = getMenuViewUIMode();
        // Example: title "Save" with current mode -1 or 0 gives 1; a null or empty title keeps the
        // current mode, and so does any other non-zero mode. setMenuViewUIMode runs even when the
        // mode is unchanged, so it still clears the other content.
        menuViewMode = !StringUtils.isEmpty(title == null ? null : String.valueOf(title)) && (menuViewMode == -1 || menuViewMode == 0)?1:menuViewMode;
        setMenuViewUIMode(menuViewMode);
    }

    /**
     * 刷新自动控制当前布局内容
     * @param icon
     */
    private void refreshSetMenuUIModeIcon(final Object icon){
        int menuViewMode = getMenuViewUIMode();
        // A null icon, an empty string, or an Integer that is not a valid resource id keeps the
        // current mode. Any other icon, including a non-null Drawable, selects mode 0. Example:
        // setIcon(-1) while in mode 1 stays in text mode.
        menuViewMode = icon == null || (icon instanceof String && StringUtils.isEmpty((String) icon)) || (icon instanceof Integer && !ThumbnailCache.isValidResId(StringUtils.toInt(icon,-1))) ? menuViewMode : 0;
        setMenuViewUIMode(menuViewMode);
    }

    private void requestLayout(){
        // Asks the parent of the attached view to remeasure, preferring the menu view when both
        // exist; nothing happens if neither has a parent.
        if(mVMenuView!=null && mVMenuView.getParent()!=null){
            mVMenuView.getParent().requestLayout();
        }else if(mActionView!=null && mActionView.getParent()!=null){
            mActionView.getParent().requestLayout();
        }
    }

    /**
     * 设置menuItem的menuView视图内容对齐方式是居中还是居左
     * @param gravity
     * @return
     */
    public MenuItem setGravity(int gravity) {
        if(mVMenuView!=null){
            mVMenuView.setGravity(gravity);
        }
        return this;
    }

    /**
     * 设置菜单文字颜色
     * @param textTintList
     */
    public MenuItem setTextTintListCompat(@Nullable ColorStateList textTintList) {
        // Stored even with no menu view, so getTextTintListCompat returns it.
        mTextTintList = textTintList;
        if(mVMenuView!=null) {
            mVMenuView.setTextColor(mTextTintList);
        }
        return this;
    }

    /**
     * 设置图标着色，未设置着色模式时默认使用SRC_IN
     * @param iconTintList
     */
    public MenuItem setIconTintListCompat(@Nullable ColorStateList iconTintList) {
        mIconTintList = iconTintList;
        // SRC_IN is applied only when no mode was chosen earlier; an existing mode is kept.
        if(mIconTintMode==null){
            mIconTintMode = PorterDuff.Mode.SRC_IN;
        }
        setIconTintListCompat(mIconTintList,mIconTintMode);
        return this;
    }

    public MenuItem setIconTintListCompat(@Nullable ColorStateList iconTintList, PorterDuff.Mode iconTintMode) {
        mIconTintList = iconTintList;
        mIconTintMode = iconTintMode;
        // With no menu view the icon is null. Only the tint fields change.
        Drawable icon = mVMenuView == null?null:mVMenuView.getIcon();
        ViewUtils.setDrawableTint(icon,mIconTintList,iconTintMode);
        // Re-applies the tinted drawable to the menu view. The resource id and the Lottie name
        // are kept.
        if (mVMenuView != null) {
            mVMenuView.setIcon(icon, canUseLandStyle);
        }
        return this;
    }

    /**
     * 设置图标着色模式
     * @param iconTintMode
     */
    public MenuItem setIconTintModeCompat(android.graphics.PorterDuff.Mode iconTintMode) {
        // Re-tints with the current list, which may still be null.
        mIconTintMode = iconTintMode;
        setIconTintListCompat(mIconTintList,mIconTintMode);
        return this;
    }

    public MenuItem setDefaultIconTint() {
        if(mVMenuView!=null){
            mVMenuView.seteDefaultIconTint();
        }
        return this;
    }

    /**
     * 设置menuitem的无障碍描述
     * @param contentDescription 无障碍描述文案
     * @return
     */
    public MenuItem setContentDescriptionCompat(CharSequence contentDescription) {
        // Applies to both the menu view and the action view.
        mContentDescription = contentDescription;
        ViewUtils.setContentDescription(mVMenuView, contentDescription);
        ViewUtils.setContentDescription(mActionView, contentDescription);
        return this;
    }

    /**
     * 恢复菜单默认的文字颜色和图标着色
     */
    public MenuItem setMenuItemTintDefault(){
        // Stored tints are reset only when a menu view exists; without one the fields keep their
        // values.
        if(mVMenuView!=null) {
            mIconTintMode = null;
            mIconTintList = null;
            mTextTintList = null;
            mVMenuView.setDefaultTextColor();
            mVMenuView.seteDefaultIconTint();
        }
        return this;
    }

    /**
     * 开始菜单图标动画
     */
    public MenuItem startMenuItemIconAnimation(){
        if(mVMenuView==null){
            return this;
        }
        mVMenuView.startMenuItemIconAnimation();
        return this;
    }

    /**
     * 停止菜单图标动画
     */
    public MenuItem stopMenuItemIconAnimation(){
        if(mVMenuView==null){
            return this;
        }
        mVMenuView.stopMenuItemIconAnimation();
        return this;
    }

    /**
     * 设置自定义图标大小
     * @param ellipsizeTextDefaultSize 图标大小
     */
    public void setMenuCustomIconSize(int ellipsizeTextDefaultSize) {
        if(mVMenuView!=null){
            // Any running icon animation is stopped before the size changes.
            mVMenuView.stopMenuItemIconAnimation();
            mVMenuView.setMenuCustomIconSize(ellipsizeTextDefaultSize);
        }
    }

    //原有menuteimpl方法

    @Override
    public boolean isVisible() {
        // The menu view takes precedence; the action view is queried only when no menu view
        // exists. isEnabled and getAlpha follow the same rule.
        if(mVMenuView!=null){
            return ViewUtils.isVisible(mVMenuView);
        }
        return ViewUtils.isVisible(mActionView);
    }

    @Override
    public boolean isEnabled() {
        if(mVMenuView!=null){
            return ViewUtils.isEnabled(mVMenuView);
        }
        return ViewUtils.isEnabled(mActionView);
    }

    public float getAlpha() {
        if(mVMenuView!=null){
            return ViewUtils.getAlpha(mVMenuView);
        }
        return ViewUtils.getAlpha(mActionView);
    }

    public MenuItem setAlpha(float alpha) {
        // Clamped to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
        alpha = Math.min(Math.max(alpha, 0.0f), 1.0f);
        ViewUtils.setAlpha(mVMenuView, alpha);
        ViewUtils.setAlpha(mActionView, alpha);
        return this;
    }

    public MenuItem setOnClickListener(View.OnClickListener l) {
        // Sets the listener on both views, so either display form reacts to clicks.
        ViewUtils.setOnClickListener(mVMenuView, l);
        ViewUtils.setOnClickListener(mActionView, l);
        return this;
    }

    @Override
    public int getItemId() {
        return mItemId;
    }

    @Override
    public int getGroupId() {
        // Each item reports group 1.
        return 1;
    }

    @Override
    public int getOrder() {
        return mOrder;
    }

    @Override
    public MenuItem setTitle(int title) {
        // The resource is resolved to text first, then takes the CharSequence path with its mode
        // switching.
        setTitle(ThumbnailCache.getString(mContext, title));
        return this;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        // The mode refresh runs before mTitle is assigned. If it selects mode 0, setMenuViewUIMode
        // nulls mTitle, and the assignment below then restores the new title.
        refreshSetMenuUIModeText(title);
        mTitle = title;
        if (mVMenuView != null) {
            mVMenuView.setText(title);
        }
        return this;
    }

    @Override
    public CharSequence getTitle() {
        // The view's current text wins over mTitle whenever a menu view exists.
        if (mVMenuView != null) {
            return mVMenuView.getText();
        }
        return mTitle;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        return null;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        // Keeps the current land-style flag.
        setIcon(icon, canUseLandStyle);
        return this;
    }

    public MenuItem setIcon(Drawable icon, boolean canUseLandStyle) {
        this.canUseLandStyle = canUseLandStyle;
        refreshSetMenuUIModeIcon(icon);
        // Cleared after the mode refresh so a Drawable icon leaves no stale resource id or Lottie
        // name behind.
        mIconResId = -1;
        mLottieDrawableFileName = null;
        if (mVMenuView != null) {
            // Stops any running icon animation before the icon is swapped.
            mVMenuView.stopMenuItemIconAnimation();
            mVMenuView.setIcon(icon, canUseLandStyle);
        }
        return this;
    }

    @Override
    public MenuItem setIcon(@DrawableRes int iconResId) {
        mIconResId = iconResId;
        // Delegates with the current land-style flag.
        setIcon(iconResId, canUseLandStyle);
        return this;
    }

    public MenuItem setIcon(@DrawableRes int iconResId, boolean canUseLandStyle) {
        this.canUseLandStyle = canUseLandStyle;
        refreshSetMenuUIModeIcon(iconResId);
        // Assigned after the mode refresh, because a text mode would clear mIconResId; this
        // restores the requested id.
        mIconResId = iconResId;
        mLottieDrawableFileName = null;
        if (mVMenuView != null) {
            mVMenuView.stopMenuItemIconAnimation();
            // The drawable is resolved through ThumbnailCache from the stored id.
            mVMenuView.setIcon(ThumbnailCache.getDrawable(mContext,iconResId,true), canUseLandStyle);
        }
        return this;
    }

    /**
     * Name of the Lottie icon file; null when the icon comes from a resource or a Drawable.
     */
    private String mLottieDrawableFileName = null;
    public MenuItem setIconLottieDrawable(String icon, boolean canUseLandStyle) {
        this.canUseLandStyle = canUseLandStyle;
        // As with the other icon setters, the mode refresh runs first and the icon fields are
        // written afterwards.
        refreshSetMenuUIModeIcon(icon);
        mIconResId = -1;
        mLottieDrawableFileName = icon;
        if (mVMenuView != null) {
            mVMenuView.stopMenuItemIconAnimation();
            mVMenuView.setIconLottieDrawable(mLottieDrawableFileName, canUseLandStyle);
        }
        return this;
    }

    @Override
    public Drawable getIcon() {
        // An item shown only by an action view has no icon here, so this returns null.
        if(mVMenuView==null){
            return null;
        }
        return mVMenuView.getIcon();
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        // Only stored; nothing in this class reads it to launch anything.
        mIntent = intent;
        return this;
    }

    @Override
    public Intent getIntent() {
        return mIntent;
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        return this;
    }

    @Override
    public char getNumericShortcut() {
        // Shortcuts are not supported: the setters ignore their arguments and the getters return
        // 0.
        return 0;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return 0;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        // Checkable and checked are plain flags; no view is updated.
        mCheckable = checkable;
        return this;
    }

    @Override
    public boolean isCheckable() {
        return mCheckable;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        mChecked = checked;
        return this;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        // GONE rather than INVISIBLE removes the item's space, so the parent is asked to lay out
        // again.
        ViewUtils.setVisibility(mVMenuView,visible?View.VISIBLE:View.GONE);
        ViewUtils.setVisibility(mActionView,visible?View.VISIBLE:View.GONE);
        requestLayout();
        return this;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        // Applies to both the menu view and the action view.
        ViewUtils.setEnabled(mVMenuView, enabled);
        ViewUtils.setEnabled(mActionView, enabled);
        return this;
    }

    @Override
    public boolean hasSubMenu() {
        // Items never have submenus.
        return false;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        return this;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override
    public void setShowAsAction(int actionEnum) {

    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        // Same id rule as the init methods. Unlike initActionView, this sets neither the tag nor
        // the title.
        if(view!=null && view.getId() == View.NO_ID && mItemId>0){
            view.setId(mItemId);
        }
        mActionView = view;
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated against a temporary LinearLayout so layout params resolve, without attaching
        // the view to it.
        setActionView(inflater.inflate(resId, new LinearLayout(mContext), false));
        return this;
    }

    @Override
    public View getActionView() {
        return mActionView;
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return null;
    }

    @Override
    public boolean expandActionView() {
        // Action view expansion is not supported; expand, collapse and the expanded check all
        // return false.
        return false;
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener onActionExpandListener) {
        return this;
    }

    @Override
    public ColorStateList getIconTintList() {
        // The framework tint and description accessors delegate to the Compat variants, so both
        // APIs share the same fields.
        return getIconTintListCompat();
    }

    @Override
    public MenuItem setIconTintList(@Nullable ColorStateList tint) {
        return setIconTintListCompat(tint);
    }

    @Override
    public PorterDuff.Mode getIconTintMode() {
        return getIconTintModeCompat();
    }

    @Override
    public MenuItem setIconTintMode(PorterDuff.Mode tintMode) {
        return setIconTintModeCompat(tintMode);
    }

    @Override
    public MenuItem setContentDescription(CharSequence contentDescription) {
        return setContentDescriptionCompat(contentDescription);
    }

    @Override
    public CharSequence getContentDescription() {
        return getContentDescriptionCompat();
    }

    @Override
    public MenuItem setTooltipText(CharSequence tooltipText) {
        // Tooltip text is ignored, and getTooltipText always returns null.
        return this;
    }

    @Override
    public CharSequence getTooltipText() {
        return null;
    }
}
