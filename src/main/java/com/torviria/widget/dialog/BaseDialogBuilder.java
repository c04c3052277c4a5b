/*
 * Builds the body of a themed dialog by stacking optional blocks (loading bar, progress bar,
 * messages, icon row, checkbox, caller views) into one scroll container. The container is inflated
 * on first use and handed to the subclass through the abstract setView. The constructor fixes the
 * theme first, and every later inflation and attribute lookup goes through the context it
 * produces. Each setMinelin* call ORs a flag into mDialogFeature, and the isDialogHas* queries and
 * updateCustomStyle read those flags, so they reflect only calls already made. The nested adapter
 * draws the two-line rows for setMinelinList, and a shared text listener moves the checkbox and
 * description to start alignment when a message wraps.
 */
package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.DialogInterface.OnShowListener;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torviria.core.utils.CharsetConstants;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.HttpClientUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.FileUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.attr.BaseViewAttr;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.TextViewAttr;
import com.torviria.resmap.attr.ViewAttrConstant;
import com.torviria.widget.vclickdrawable.VListItemSelectorDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 控件类型 1.V原生控件 2.framework里的原生控件
 *
 */

public abstract class BaseDialogBuilder {
    /**
     * Log tag used by the debug line in onViewChange.
     */
    private static final String TAG = "VDialog/BaseDialogBuilder";

    /**
     * feature
     */
    protected static final int DIALOG_FEATURE_TITLE = 0x01;
    /**
     * Each feature is a distinct bit, grouped in ascending order: title bits 0x01 to 0x08, message
     * bits 0x10 to 0x200, content bits 0x400 to 0x80000, then buttons 0x100000 to 0x400000. The
     * modulo and comparison tests in the isDialogHas* methods rely on this order, so a new flag
     * must stay inside its group's range and existing values must not move.
     */
    protected static final int DIALOG_FEATURE_TITLE_ICON = 0x02;
    protected static final int DIALOG_FEATURE_TITLE_SUB = 0x04;
    protected static final int DIALOG_FEATURE_TITLE_CUSTOM = 0x08;
    protected static final int DIALOG_FEATURE_MESSAGE = 0x10;
    protected static final int DIALOG_FEATURE_MESSAGE_DESCRIPTION = 0x20;
    protected static final int DIALOG_FEATURE_MESSAGE_FIRST = 0x40;
    protected static final int DIALOG_FEATURE_MESSAGE_SECOND = 0x80;
    protected static final int DIALOG_FEATURE_MESSAGE_CUSTOM = 0x100;
    protected static final int DIALOG_FEATURE_MESSAGE_TRANSPORT = 0x200;
    protected static final int DIALOG_FEATURE_CONTENT_ICON = 0x400;
    protected static final int DIALOG_FEATURE_CONTENT_CHECKBOX = 0x800;
    protected static final int DIALOG_FEATURE_CONTENT_PROGRESS = 0x1000;
    protected static final int DIALOG_FEATURE_CONTENT_LOADING = 0x2000;
    protected static final int DIALOG_FEATURE_CONTENT_LIST_MULTI = 0x4000;
    protected static final int DIALOG_FEATURE_CONTENT_LIST_SINGLE = 0x8000;
    protected static final int DIALOG_FEATURE_CONTENT_LIST_CUSTOM = 0x10000;
    protected static final int DIALOG_FEATURE_CONTENT_SELECT_MULTI = 0x20000;
    protected static final int DIALOG_FEATURE_CONTENT_SELECT_SINGLE = 0x40000;
    protected static final int DIALOG_FEATURE_CONTENT_CUSTOM_VIEW = 0x80000;
    protected static final int DIALOG_FEATURE_BUTTON_POSITIVE = 0x100000;
    protected static final int DIALOG_FEATURE_BUTTON_NEGATIVE = 0x200000;
    protected static final int DIALOG_FEATURE_BUTTON_NEUTRAL = 0x400000;

    /**
     * Negative so the two-argument constructor can tell a dialog type (themeId <= 0, mapped
     * through getMinelinThemeId) from a real style resource id, which is positive.
     */
    public static final int V_DIALOG_ALERT = -1;
    public static final int V_DIALOG_ALERT_MARK = -2;
    public static final int V_DIALOG_ALERT_DEL = -3;
    /**
     * Shares the value -3 with V_DIALOG_ALERT_DEL. Both therefore select
     * Minelin_VDialog_Alert_Mark_Del in getMinelinThemeId, and the switch there can list -3 only
     * once.
     */
    public static final int V_DIALOG_ALERT_MARK_DEL = -3;
    public static final int V_DIALOG_ALERT_LIST = -4;
    public static final int V_DIALOG_ALERT_LIST_MARK = -5;
    public static final int V_DIALOG_ALERT_LIST_MARK_DEL = -6;
    public static final int V_DIALOG_ALERT_MARK_DOUBLE = -7;
    public static final int V_DIALOG_ALERT_LIST_MARK_DOUBLE = -8;
    public static final int V_DIALOG_ALERT_PROGRESS = -9;

    /**
     * 带标记(图标)的ListView弹窗 带 自定义子布局
     */
    public static final int V_DIALOG_ALERT_LIST_MARK_CHECKBOX_SINGLE = -10;
    public static final int V_DIALOG_ALERT_LIST_MARK_CHECKBOX_MULTI = -11;
    public static final int V_DIALOG_ALERT_LIST_MARK_RADIOBTN_SINGLE = -12;
    public static final int V_DIALOG_ALERT_LIST_MARK_RADIOBTN_MULTI = -13;

    /**
     * Compared with mBuilderType in setMinelinList. This class never assigns mBuilderType, so it
     * stays 0, which matches neither type, unless a subclass sets it.
     */
    protected static final int BUILDER_TYPE_V = 1;
    protected static final int BUILDER_TYPE_FRAMEWORK = 2;

    /**
     * Themed context built once in the constructor; every inflation and styled-attribute read in
     * this class goes through getContext(), which returns it.
     */
    protected Context mContext;
    /**
     * Bitmask of DIALOG_FEATURE_* flags. It is only ever extended with |= and never cleared here,
     * so calling a setter twice leaves the same single bit set.
     */
    protected int mDialogFeature = 0;
    protected int mThemeId = 0;
    protected int mBuilderType;
    /**
     * Created together with scrollLinearLayout by installMinelinContent on the first setMinelin*
     * call and reused afterwards; every block is appended to scrollLinearLayout.
     */
    protected ScrollView minelinView = null;
    protected LinearLayout scrollLinearLayout = null;
    /**
     * Shared by the loading and progress blocks: whichever of setMinelinLoadingLayout or
     * setMinelinProgressLayout ran last owns vProgressBar and vProgressText, and the getters
     * return that one.
     */
    protected CustomProgressBar vProgressBar = null;
    protected TextView vProgressText = null;
    protected TextView vProgressPercentText = null;
    protected TextView vTransportTextView = null;
    /**
     * Each message field holds the view from the latest call of its setter. Calling the same
     * setter again adds another block, and the earlier view can no longer be reached through the
     * getter.
     */
    protected VCustomTextView vCustomMessageTextView = null;
    protected VDialogContentMessageTextView vFirstMessageTextView = null;
    protected VDialogContentMessageTextView vSecondMessageTextView = null;
    protected VCustomTextView vDescriptionMessageTextView = null;
    protected TextView vIconMessageTextView = null;
    protected ImageView vIconMessageImageView = null;
    /**
     * Non-null only after setMinelinCheckBoxMessage; updateCustomStyle and
     * onTextViewChangeListener check it for null before realigning it.
     */
    protected CustomCheckBox vCheckBox = null;
    /**
     * Caller's show callback. It runs only through baseListener, after updateCustomStyleAfterShow.
     */
    protected DialogInterface.OnShowListener customListener = null;
    protected MultiTypeAdapter mMultiTypeAdapter = null;

    public Context getContext() {
        return mContext;
    }

    public BaseDialogBuilder(Context context) {
        // A positive style id, so the two-argument constructor uses it directly instead of mapping
        // it through getMinelinThemeId.
        this(context, R.style.Minelin_VDialog_Alert);
    }

    // themeId 小于等于0时按弹窗类型选用预置的vigour主题, 大于0时直接使用该主题
    public BaseDialogBuilder(Context context, int themeId) {
        // Example: themeId -4 (V_DIALOG_ALERT_LIST) wraps the context with
        // Minelin_VDialog_Alert_List, while a positive style id is used as given.
        if (themeId <= 0) {
            mContext = new ContextThemeWrapper(context, getMinelinThemeId(themeId));
        } else {
            mContext = new ContextThemeWrapper(context, themeId);
        }
        // Runs after the theme wrap so ResMapManager receives the themed context; whatever it
        // returns becomes mContext for all later lookups.
        mContext = ResMapManager.byDeviceType(mContext).fitConfig(true);
    }

    /**
     * Subclasses build the real dialog. The minelin content reaches it only through the setView
     * calls made by the setters below.
     */
    public abstract Dialog create();

    public abstract Dialog show();

    public abstract BaseDialogBuilder setView(int layoutResId);

    /**
     * Every setMinelin* call ends by passing the same minelinView here again, so an implementation
     * must accept repeated calls with one view.
     */
    public abstract BaseDialogBuilder setView(View view);

    public abstract BaseDialogBuilder setTitle(int res);

    public abstract BaseDialogBuilder setTitle(CharSequence title);

    public abstract BaseDialogBuilder setSubTitle(int res);

    public abstract BaseDialogBuilder setSubTitle(CharSequence subTitle);

    public abstract BaseDialogBuilder setCustomTitle(View customTitleView);

    public abstract BaseDialogBuilder setMessage(int res);

    public abstract BaseDialogBuilder setMessage(CharSequence message);

    public abstract BaseDialogBuilder setPositiveButton(int res, OnClickListener listener);

    public abstract BaseDialogBuilder setPositiveButton(CharSequence text, OnClickListener listener);

    public abstract BaseDialogBuilder setPositiveButtonIcon(Drawable icon);

    public abstract BaseDialogBuilder setNegativeButton(int res, OnClickListener listener);

    public abstract BaseDialogBuilder setNegativeButton(CharSequence text, OnClickListener listener);

    public abstract BaseDialogBuilder setNegativeButtonIcon(Drawable icon);

    public abstract BaseDialogBuilder setNeutralButton(int res, OnClickListener listener);

    public abstract BaseDialogBuilder setNeutralButton(CharSequence text, OnClickListener listener);

    public abstract BaseDialogBuilder setNeutralButtonIcon(Drawable icon);

    public abstract BaseDialogBuilder setIcon(int res);

    public abstract BaseDialogBuilder setIcon(Drawable icon);

    public abstract BaseDialogBuilder setIconAttribute(int attrId);

    public abstract BaseDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener);

    public abstract BaseDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener);

    public abstract BaseDialogBuilder setCursor(Cursor cursor, OnClickListener listener, String labelColumn);


    /**
     * setMinelinList builds a CheckedSubItemAdapter and passes it here together with the caller's
     * listener.
     */
    public abstract BaseDialogBuilder setAdapter(ListAdapter adapter, OnClickListener listener);

    public abstract BaseDialogBuilder setItems(int itemsId, OnClickListener listener);

    public abstract BaseDialogBuilder setItems(CharSequence[] items, OnClickListener listener);

    public abstract BaseDialogBuilder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, OnClickListener listener);

    public abstract BaseDialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem, OnClickListener listener);

    public abstract BaseDialogBuilder setSingleChoiceItems(int itemsId, int checkedItem, OnClickListener listener);

    public abstract BaseDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, OnClickListener listener);

    public abstract BaseDialogBuilder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn, OnMultiChoiceClickListener listener);

    public abstract BaseDialogBuilder setMultiChoiceItems(int itemsId, boolean[] checkedItems, OnMultiChoiceClickListener listener);

    public abstract BaseDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, OnMultiChoiceClickListener listener);

    public abstract BaseDialogBuilder setMultiTypeSingleChoiceItems(List<MultiTypeData> multiTypeData, OnClickListener listener);

    public abstract BaseDialogBuilder setMultiTypeMultiChoiceItems(List<MultiTypeData> multiTypeData, OnMultiChoiceClickListener listener);

    public abstract BaseDialogBuilder setCancelable(boolean cancelable);

    public abstract BaseDialogBuilder setOnDismissListener(OnDismissListener onDismissListener);

    /**
     * 扩展监听器, 弹窗显示时回调
     */
    public void setOnDialogShowListener(OnShowListener listener) {
        // Replaces any earlier listener. Passing null turns the extra callback off, because
        // baseListener checks for null.
        this.customListener = listener;
    }

    /**
     * 基础监听器,用于更新自定义样式
     */
    protected OnShowListener baseListener = new OnShowListener() {
        // baseListener acts only after a dialog is given it as its show listener, and the cast
        // below requires that DialogInterface to be a Dialog.
        @Override
        public void onShow(DialogInterface dialog) {
            // 更新自定义样式
            updateCustomStyleAfterShow((Dialog) dialog);
            if (customListener != null) {
                // 执行自定义监听器,放在自定义更新之后使用
                customListener.onShow(dialog);
            }
        }
    };

    public abstract BaseDialogBuilder setOnItemSelectedListener(OnItemSelectedListener listener);

    /**
     * Common worker for the loading overloads. A non-zero clipRes takes precedence; the two colors
     * are applied only when clipRes is 0 and both are non-zero. Example: (msg, 0, c, 0) leaves the
     * bar at its default look because endColor is 0.
     */
    private BaseDialogBuilder setMinelinLoadingLayout(String message, int clipRes, int startColor, int endColor) {
        mDialogFeature |= DIALOG_FEATURE_CONTENT_LOADING;
        // The scroll container is built once and shared by every setMinelin* call. Blocks are
        // appended in call order, so call order is display order.
        if (minelinView == null) {
            installMinelinContent();//minelin
        }
        // Each block's layout can be replaced through a theme attribute. Minelin_VDialog_Alert
        // supplies the defaults when the theme leaves the attribute unset.
        TypedArray ta = getContext().obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Minelin_VDialog_Alert);
        // The second argument is the fallback layout, used when the attribute resolves to no
        // resource.
        int alert_content_loading_layout_res = ta.getResourceId(R.styleable.VDialog_minelinLoadingLayout, R.layout.torviria_dialog_minelin_loading_layout);
        ta.recycle();
        // Inflated without a parent, so the root's layout_* attributes are not applied; addView
        // below gives it default params from scrollLinearLayout.
        View minelinLoadingView = View.inflate(getContext(), alert_content_loading_layout_res, null);
        LinearLayout progressContainerLL = (LinearLayout) minelinLoadingView.findViewById(R.id.content_loading_layout_progressbar);
        vProgressBar = CustomProgressBar.createProgressBar(getContext(), 0);
        if (clipRes != 0) {
            vProgressBar.openRepeat(getContext(), clipRes);
        } else if (startColor != 0 && endColor != 0) {
            vProgressBar.setLoaingColor(startColor, endColor);
        }
        vProgressText = (TextView) minelinLoadingView.findViewById(R.id.content_loading_layout_desc);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            FileUtils.setFontWeight(vProgressText, CharsetConstants.isCompactDevice() ? 65 : 60);
        }
        vProgressText.setText(message);
        // The bar goes into the layout's own progress container, not directly into
        // scrollLinearLayout.
        progressContainerLL.addView(vProgressBar.getView());
        //vigour的弹窗内容
        scrollLinearLayout.addView(minelinLoadingView);
        //把vigour的弹窗内容setView
        return setView(minelinView);
    }

    /**
     * 设置loading样式弹窗
     */
    public BaseDialogBuilder setMinelinLoadingLayout(String message) {
        mDialogFeature |= DIALOG_FEATURE_CONTENT_LOADING;
        // Chain: (message) to (message, 0) to (message, 0, 0, 0), which gives a bar with no clip
        // and no colors.
        return setMinelinLoadingLayout(message, 0);
    }

    /**
     * 设置loading样式弹窗
     */
    public BaseDialogBuilder setMinelinLoadingLayout(String message, int clipRes) {
        mDialogFeature |= DIALOG_FEATURE_CONTENT_LOADING;
        return setMinelinLoadingLayout(message, clipRes, 0, 0);
    }

    /**
     * 设置loading样式弹窗
     */
    public BaseDialogBuilder setMinelinLoadingLayout(String message, boolean hasBigProgress) {
        // Delegates with no clip resource, so the result matches setMinelinLoadingLayout(message).
        mDialogFeature |= DIALOG_FEATURE_CONTENT_LOADING;
        return setMinelinLoadingLayout(message, 0);
    }

    /**
     * 设置loading样式弹窗
     */
    public BaseDialogBuilder setMinelinLoadingLayout(String message, int clipRes, boolean hasBigProgress) {
        mDialogFeature |= DIALOG_FEATURE_CONTENT_LOADING;
        return setMinelinLoadingLayout(message, clipRes);
    }

    /**
     * 设置整行text
     */
    public BaseDialogBuilder setMinelinMessageCustom(int res) {
        mDialogFeature |= DIALOG_FEATURE_MESSAGE_CUSTOM;
        // getText keeps any styling in the string resource, unlike getString; the int overloads
        // below use it the same way.
        return setMinelinMessageCustom(getContext().getText(res));
    }

    public BaseDialogBuilder setMinelinMessageCustom(CharSequence message) {
        mDialogFeature |= DIALOG_FEATURE_MESSAGE_CUSTOM;
        if (minelinView == null) {
            installMinelinContent();//minelin
        }
        TypedArray ta = getContext().obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Minelin_VDialog_Alert);
        int alert_content_message_custom_layout_res = ta.getResourceId(R.styleable.VDialog_minelinMessageLayout3, R.layout.torviria_dialog_minelin_message_custom);
        ta.recycle();
        View minelinMessageCustomView = View.inflate(getContext(), alert_content_message_custom_layout_res, null);
        // The layout must hold a VCustomTextView with id message_custom. Another view type fails
        // the implicit cast with ClassCastException, and a missing id gives NullPointerException
        // on the next line.
        vCustomMessageTextView = minelinMessageCustomView.findViewById(R.id.message_custom);//vCustomMessageTextView
        vCustomMessageTextView.setText(message);
        // The shared listener reads vCheckBox and vDescriptionMessageTextView when it fires, so
        // only blocks that already exist at that moment are realigned.
        vCustomMessageTextView.setOnTextViewChangeListener(onTextViewChangeListener);
        //vigour的弹窗内容
        scrollLinearLayout.addView(minelinMessageCustomView);
        //把vigour的弹窗内容setView
        return setView(minelinView);
    }

    public BaseDialogBuilder setMinelinDescriptionMessage(int res) {
        mDialogFeature |= DIALOG_FEATURE_MESSAGE_DESCRIPTION;
        return setMinelinDescriptionMessage(getContext().getText(res));
    }

    public BaseDialogBuilder setMinelinDescriptionMessage(CharSequence message) {
        mDialogFeature |= DIALOG_FEATURE_MESSAGE_DESCRIPTION;
        if (minelinView == null) {
            installMinelinContent();//minelin
        }
        TypedArray ta = getContext().obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Minelin_VDialog_Alert);
        int alert_description_message_res = ta.getResourceId(R.styleable.VDialog_minelinDescriptionMessageLayout, R.layout.torviria_dialog_minelin_description_message);
        ta.recycle();
        View minelinDescriptionMessageView = View.inflate(getContext(), alert_description_message_res, null);
        // updateCustomStyle and onViewChange cast this view's layout params to
        // LinearLayout.LayoutParams, so in the layout its direct parent must be a LinearLayout.
        vDescriptionMessageTextView = minelinDescriptionMessageView.findViewById(R.id.content_description);
        vDescriptionMessageTextView.setText(message);
        vDescriptionMessageTextView.setOnTextViewChangeListener(onTextViewChangeListener);
        //vigour的弹窗内容
        scrollLinearLayout.addView(minelinDescriptionMessageView);
        //把vigour的弹窗内容setView
        return setView(minelinView);
    }

    public BaseDialogBuilder setMinelinMessageFirst(int res) {
        mDialogFeature |= DIALOG_FEATURE_MESSAGE_FIRST;
        return setMinelinMessageFirst(getContext().getText(res));
    }

    public BaseDialogBuilder setMinelinMessageFirst(CharSequence message) {
        mDialogFeature |= DIALOG_FEATURE_MESSAGE_FIRST;
        if (minelinView == null) {
            installMinelinContent(); //minelin
        }
        TypedArray ta = getContext().obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Minelin_VDialog_Alert);
        int alert_message1_res = ta.getResourceId(R.styleable.VDialog_minelinMessageLayout1, R.layout.torviria_dialog_minelin_message_first);
        ta.recycle();
        View minelinMessage1View = View.inflate(getContext(), alert_message1_res, null);
        vFirstMessageTextView = minelinMessage1View.findViewById(R.id.message1);
        vFirstMessageTextView.setText(message);
        vFirstMessageTextView.setOnTextViewChangeListener(onTextViewChangeListener);
        //vigour的弹窗内容
        scrollLinearLayout.addView(minelinMessage1View);
        //把vigour的弹窗内容setView
        return setView(minelinView);
    }

    public BaseDialogBuilder setMinelinMessageSecond(int res) {
        mDialogFeature |= DIALOG_FEATURE_MESSAGE_SECOND;
        return setMinelinMessageSecond(getContext().getText(res));
    }

    public BaseDialogBuilder setMinelinMessageSecond(CharSequence message) {
        mDialogFeature |= DIALOG_FEATURE_MESSAGE_SECOND;
        if (minelinView == null) {
            installMinelinContent();//minelin
        }
        TypedArray ta = getContext().obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Minelin_VDialog_Alert);
        int alert_message2_res = ta.getResourceId(R.styleable.VDialog_minelinMessageLayout2, R.layout.torviria_dialog_minelin_message_second);
        ta.recycle();
        View minelinMessage2View = View.inflate(getContext(), alert_message2_res, null);
        vSecondMessageTextView = minelinMessage2View.findViewById(R.id.message2);
        vSecondMessageTextView.setText(message);
        vSecondMessageTextView.setOnTextViewChangeListener(onTextViewChangeListener);
        //vigour的弹窗内容
        scrollLinearLayout.addView(minelinMessage2View);
        //把vigour的弹窗内容setView
        return setView(minelinView);
    }

    public BaseDialogBuilder setMinelinTransportMessage(int res) {
        mDialogFeature |= DIALOG_FEATURE_MESSAGE_TRANSPORT;
        return setMinelinTransportMessage(getContext().getText(res));
    }

    public BaseDialogBuilder setMinelinTransportMessage(CharSequence message) {
        mDialogFeature |= DIALOG_FEATURE_MESSAGE_TRANSPORT;
        if (minelinView == null) {
            installMinelinContent();//minelin
        }
        TypedArray ta = getContext().obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Minelin_VDialog_Alert);
        int alert_transport_layout_res = ta.getResourceId(R.styleable.VDialog_minelinTransportMessageLayout, R.layout.torviria_dialog_minelin_transport_message);
        ta.recycle();
        View minelinTransportView = View.inflate(getContext(), alert_transport_layout_res, null);
        vTransportTextView = minelinTransportView.findViewById(R.id.transport_message);
        // Unlike the other text blocks, no OnTextViewChangeListener is attached, so wrapping here
        // never triggers realignment; the transport flag instead makes updateCustomStyle
        // start-align the checkbox and description.
        vTransportTextView.setText(message);
        //vigour的弹窗内容
        scrollLinearLayout.addView(minelinTransportView);
        //把vigour的弹窗内容setView
        return setView(minelinView);
    }

    public BaseDialogBuilder setMinelinIconMessage(int iconId, int res) {
        mDialogFeature |= DIALOG_FEATURE_CONTENT_ICON;
        return setMinelinIconMessage(iconId, getContext().getText(res));
    }

    public BaseDialogBuilder setMinelinIconMessage(int iconId, CharSequence message) {
        mDialogFeature |= DIALOG_FEATURE_CONTENT_ICON;
        if (minelinView == null) {
            installMinelinContent();//minelin
        }
        TypedArray ta = getContext().obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Minelin_VDialog_Alert);
        int alert_icon_layout_res = ta.getResourceId(R.styleable.VDialog_minelinIconMessageLayout, R.layout.torviria_dialog_minelin_icon_layout);
        ta.recycle();
        View minelinIconView = View.inflate(getContext(), alert_icon_layout_res, null);
        vIconMessageTextView = minelinIconView.findViewById(R.id.icon_message);
        vIconMessageTextView.setText(message);
        vIconMessageImageView = minelinIconView.findViewById(R.id.icon_img);
        // Only the layout attribute is read from the theme and no text listener is attached; the
        // icon flag is what makes updateCustomStyle start-align the checkbox and description.
        vIconMessageImageView.setImageResource(iconId);
        scrollLinearLayout.addView(minelinIconView);
        //把vigour的弹窗内容setView
        return setView(minelinView);
    }

    public BaseDialogBuilder setMinelinCustomView(View minelinCustomView) {
        // The caller's view is added as it is, with default layout params from scrollLinearLayout.
        // A view that already has a parent makes addView throw IllegalStateException.
        mDialogFeature |= DIALOG_FEATURE_CONTENT_CUSTOM_VIEW;
        if (minelinView == null) {
            installMinelinContent();//minelin
        }
        //vigour的弹窗内容
        scrollLinearLayout.addView(minelinCustomView);
        //把vigour的弹窗内容setView
        return setView(minelinView);
    }

    public BaseDialogBuilder setMinelinCheckBoxMessage(int res) {
        mDialogFeature |= DIALOG_FEATURE_CONTENT_CHECKBOX;
        return setMinelinCheckBoxMessage(getContext().getText(res));
    }

    public BaseDialogBuilder setMinelinCheckBoxMessage(CharSequence message) {
        mDialogFeature |= DIALOG_FEATURE_CONTENT_CHECKBOX;
        if (minelinView == null) {
            installMinelinContent();//minelin
        }
        TypedArray ta = getContext().obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Minelin_VDialog_Alert);
        int alert_checkbox_message_layout_res = ta.getResourceId(R.styleable.VDialog_minelinCheckBoxMessageLayout, R.layout.torviria_dialog_minelin_checkbox_message);
        // Text appearance and text color come from separate attributes, and the color attribute
        // depends on the ROM version; both color branches fall back to the same color resource.
        int checkbox_text_res = ta.getResourceId(R.styleable.VDialog_dialogMessageCheckboxStyle, R.style.VTextAppearance_Minelin_DialogMessage_Description);
        int checkbox_text_color_res = 0;
        // Example: ROM 15.0 reads dialogMessageCheckboxTextColorRom15, while ROM 14.5 reads
        // dialogMessageCheckboxTextColor.
        if (RomVersionUtils.getRomVersion(getContext()) >= 15.0f) {
            checkbox_text_color_res = ta.getResourceId(R.styleable.VDialog_dialogMessageCheckboxTextColorRom15, R.color.torviria_dialog_content_description_rom13_5);
        } else {
            checkbox_text_color_res = ta.getResourceId(R.styleable.VDialog_dialogMessageCheckboxTextColor, R.color.torviria_dialog_content_description_rom13_5);
        }
        ta.recycle();
        View minelinCheckBoxMessageView = View.inflate(getContext(), alert_checkbox_message_layout_res, null);
        LinearLayout vCheckBoxContainer = (LinearLayout) minelinCheckBoxMessageView.findViewById(R.id.content_checkbox_layout);
        vCheckBox = CustomCheckBox.createCheckBox(getContext());
        CheckBox checkboxView = (CheckBox) vCheckBox.getView();
        // Only the dialog's own checkbox subclass accepts a color resource id; any other CheckBox
        // keeps whatever color the text appearance sets.
        if (checkboxView instanceof VDialogCustomCheckBox) {
            ((VDialogCustomCheckBox) checkboxView).setTextColorResId(checkbox_text_color_res);
        }
        // Must come before the setTextSize below, because a text appearance carrying a text size
        // would otherwise overwrite the 11sp value.
        checkboxView.setTextAppearance(getContext(), checkbox_text_res);
        // 特定设备上固定字号为11sp
        if (CharsetConstants.isCompactDevice()) {
            checkboxView.setTextSize(11);
        }
        checkboxView.setText(message);
        BaseViewAttr baseViewAttr = ParserUtil.getOrCreateViewAttr(checkboxView);
        baseViewAttr.setPaddingActiveMode(ViewAttrConstant.createActiveMode(false));
        if (baseViewAttr instanceof TextViewAttr && VDialogUtils.isAutoUpdateNightMode() == false) {
            ((TextViewAttr) baseViewAttr).setTextColorActiveMode(ViewAttrConstant.createActiveMode(false, false, false, false, true));
        }
        // Relative start padding of 6dp, so it lands on the right side in right-to-left layouts;
        // top, end and bottom padding are zeroed.
        checkboxView.setPaddingRelative(HttpClientUtils.dp2Px(6.0f), 0, 0, 0);
        LinearLayout.LayoutParams vCheckBoxViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centered by default and start-aligned when isOverseas is true; updateCustomStyle and
        // onViewChange can later force START on these same params.
        vCheckBoxViewLP.gravity = VDialogUtils.isOverseas() ? Gravity.START : Gravity.CENTER;
        vCheckBoxContainer.addView(vCheckBox.getView(), vCheckBoxViewLP);
        //vigour的弹窗内容
        scrollLinearLayout.addView(minelinCheckBoxMessageView);
        //把vigour的弹窗内容setView
        return setView(minelinView);
    }

    public BaseDialogBuilder setMinelinProgressLayout() {
        mDialogFeature |= DIALOG_FEATURE_CONTENT_PROGRESS;
        if (minelinView == null) {
            installMinelinContent();//minelin
        }
        TypedArray ta = getContext().obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Minelin_VDialog_Alert);
        int content_progress_layout_res = ta.getResourceId(R.styleable.VDialog_minelinProgressLayout, R.layout.torviria_dialog_minelin_progress_layout);
        ta.recycle();
        View minelinPgsView = View.inflate(getContext(), content_progress_layout_res, null);
        final RelativeLayout rLProgressContainer = minelinPgsView.findViewById(R.id.content_progress_layout);
        LinearLayout progressContainerLL = (LinearLayout) minelinPgsView.findViewById(R.id.content_progress_layout_progressbar);
        vProgressBar = CustomProgressBar.createProgressBar(getContext(), 1);
        vProgressBar.setProgressDrawableAlternative();
        // Height 10dp with 3dp of top and bottom padding leaves 4dp of drawing height for the bar.
        LinearLayout.LayoutParams progressLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThumbnailCache.dp2Px(10));
        vProgressBar.getView().setPadding(vProgressBar.getView().getPaddingLeft(), ThumbnailCache.dp2Px(3), vProgressBar.getView().getPaddingRight(), ThumbnailCache.dp2Px(3));
        progressContainerLL.addView(vProgressBar.getView(), progressLp); // progress
        vProgressText = minelinPgsView.findViewById(R.id.content_progress_layout_num);
        vProgressPercentText = minelinPgsView.findViewById(R.id.content_progress_layout_percent);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            FileUtils.applyProgressTextStyle(vProgressText);
            FileUtils.applyProgressTextStyle(vProgressPercentText);
        }
        // When accessibility builds the bar's node, its state description is copied to the
        // container. Below API 30 (R) nothing is copied, because the state description calls exist
        // only from that level.
        vProgressBar.getView().setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    rLProgressContainer.setStateDescription(info.getStateDescription());
                }
            }
        });
        // 让 talkback 将容器识别为进度条
        rLProgressContainer.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(ProgressBar.class.getName());
            }
        });
        //vigour的弹窗内容
        scrollLinearLayout.addView(minelinPgsView);
        //把vigour的弹窗内容setView
        return setView(minelinView);
    }

    public BaseDialogBuilder setMinelinList(ArrayList<Integer> res, OnClickListener listener) {
        mDialogFeature |= DIALOG_FEATURE_CONTENT_LIST_MULTI;
        List<CharSequence[]> list = new ArrayList<>();
        // Each id must name a string-array resource, and each array becomes one row: index 0 is
        // the main line and index 1 the sub line. An unknown id throws
        // Resources.NotFoundException, and an empty list gives an adapter with no rows.
        for (int index : res) {
            list.add(getContext().getResources().getTextArray(index));
        }
        return setMinelinList(list, listener);
    }

    public BaseDialogBuilder setMinelinList(List<CharSequence[]> listData, OnClickListener listener) {
        mDialogFeature |= DIALOG_FEATURE_CONTENT_LIST_MULTI;
        boolean isSystemDialog = false;
        // Example: ROM 12.0 with BUILDER_TYPE_FRAMEWORK gives true, which hides every row divider;
        // ROM 13.0, or any other builder type, gives false.
        if (RomVersionUtils.getRomVersion(mContext) < 13.0f && mBuilderType == BUILDER_TYPE_FRAMEWORK) {
            isSystemDialog = true;
        }
        // Rows are clickable, with a selector background, only when a listener is given. With a
        // null listener the rows lose the accessibility click action instead.
        return setAdapter(new CheckedSubItemAdapter(getContext(), listData, isSystemDialog, listener != null ? true : false), listener);
    }

    public BaseDialogBuilder setMinelinLoadingLayout(String message, int startClipRes, int endClipRes) {
        mDialogFeature |= DIALOG_FEATURE_CONTENT_LOADING;
        return setMinelinLoadingLayout(message, 0, startClipRes, endClipRes);
    }


    /**
     * 使用自定义的子布局：需要进行特殊处理，需要子布局保持一致；
     */
    public static class CheckedSubItemAdapter extends BaseAdapter {
        /**
         * Stored as passed in. Each element is one row, with index 0 as the main text and index 1
         * as the sub text.
         */
        private final List<CharSequence[]> mData;
        private final LayoutInflater mLayoutInflater;
        /**
         * 是否用的framework原生控件
         */
        private boolean isSystemDialog = false;
        private Context mContext;
        private boolean clickable = true;
        /**
         * Row layout chosen once by resolveContentPaddingRes and used for every row this adapter
         * inflates.
         */
        private int layoutId;

        public CheckedSubItemAdapter(Context context, List<CharSequence[]> data) {
            // Defaults to isSystemDialog false and clickable true.
            this(context, data, false);
        }

        public CheckedSubItemAdapter(Context context, List<CharSequence[]> data, boolean isSystemDialog) {
            mContext = context;
            mData = data;
            this.isSystemDialog = isSystemDialog;
            mLayoutInflater = LayoutInflater.from(context);
            resolveContentPaddingRes();
        }

        public CheckedSubItemAdapter(Context context, List<CharSequence[]> data, boolean isSystemDialog, boolean clickable) {
            this(context, data, isSystemDialog);
            // Set after the delegating constructor has already resolved the row layout; clickable
            // does not affect which layout is chosen.
            this.clickable = clickable;
        }

        private void resolveContentPaddingRes() {
            // Any exception is logged and swallowed, so construction continues and layoutId keeps
            // whatever it held at that point.
            try {
                TypedArray ta = mContext.obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Minelin_VDialog_Alert);
                layoutId = ta.getResourceId(R.styleable.VDialog_multiListItemLayout, R.layout.torviria_dialog_list_item_multiline_rom13_5);
                // On ROM 15 and above the rom15_0 row layout always wins, overriding any theme
                // value read above. Example: ROM 15.0 ignores VDialog_multiListItemLayout, while
                // ROM 14.0 uses it.
                if (RomVersionUtils.getRomVersion(mContext) >= 15.0f) {
                    layoutId = R.layout.torviria_dialog_list_item_multiline_rom15_0;
                }
                ta.recycle();
            } catch (Exception ex) {
                VLogger.error(ex.toString());
            }
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so with hasStableIds true an id stays tied to a position rather
            // than to an item.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MinelinDialogViewHolder holder;
            View divider;
            // Holder reuse: child views are looked up once per inflated row and cached in the tag;
            // a recycled row keeps its holder, and only the rebinding below changes what it shows.
            if (convertView == null) {
                // Inflated with no parent, so the row root's layout_* attributes are ignored and
                // the list supplies its own params.
                convertView = mLayoutInflater.inflate(layoutId, null);
                holder = new MinelinDialogViewHolder();
                holder.baseView = convertView;
                holder.content = convertView.findViewById(R.id.list_main_content);
                holder.textView1 = (TextView) convertView.findViewById(R.id.list_main_item);
                holder.textView2 = (TextView) convertView.findViewById(R.id.list_sub_item);
                FileUtils.applyListTextStyle(holder.textView1);
                FileUtils.applyListTextStyle(holder.textView2);
                holder.divider = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (MinelinDialogViewHolder) convertView.getTag();
            }
            CharSequence[] contents = mData.get(position);
            // The background or accessibility delegate is set on every bind. clickable is fixed
            // for the adapter's lifetime, so a recycled row never needs the other branch undone.
            if (clickable) {
                if (RomVersionUtils.getRomVersion(mContext) >= 15.0f) {
                    holder.baseView.setBackground(new VListItemSelectorDrawable(mContext, mContext.getResources().getColor(R.color.torviria_dialog_item_background_selector_color_rom15_0)));
                } else {
                    holder.baseView.setBackground(new VListItemSelectorDrawable(mContext));
                }
            } else {
                holder.baseView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                    }
                });
            }

            // Each row array needs at least two entries; otherwise indexing [1] throws
            // ArrayIndexOutOfBoundsException.
            holder.textView1.setText(contents[0]);
            holder.textView2.setText(contents[1]);
            // Visibility is set in both directions because a recycled row may still be GONE from
            // an earlier item; a null sub text hides the second line.
            holder.textView2.setVisibility(contents[1] == null ? View.GONE : View.VISIBLE);
            divider = holder.divider;
            // Example with three rows on ROM 15: rows 0 and 1 show the divider and row 2 hides it.
            // On ROM 14 all three show unless isSystemDialog is true, which hides them all. The
            // VISIBLE branch resets recycled rows.
            if (isSystemDialog || (RomVersionUtils.getRomVersion(convertView.getContext()) >= 15.0f && position == mData.size() - 1)) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }


        static class MinelinDialogViewHolder {
            View baseView;
            View content;
            TextView textView1;
            TextView textView2;
            /**
             * 分割线
             */
            View divider;
        }
    }

    /**
     * Maps the negative V_DIALOG_* types to their preset styles. Zero and any value not listed
     * fall through to Minelin_VDialog_Alert, and -3 covers both V_DIALOG_ALERT_DEL and
     * V_DIALOG_ALERT_MARK_DEL.
     */
    public int getMinelinThemeId(int alertType) {
        switch (alertType) {
            case V_DIALOG_ALERT:
                return R.style.Minelin_VDialog_Alert;
            case V_DIALOG_ALERT_MARK:
                return R.style.Minelin_VDialog_Alert_Mark;
            case V_DIALOG_ALERT_DEL:
                return R.style.Minelin_VDialog_Alert_Mark_Del;
            case V_DIALOG_ALERT_MARK_DOUBLE:
                return R.style.Minelin_VDialog_Alert_Mark_Double;
            case V_DIALOG_ALERT_PROGRESS:
                return R.style.Minelin_VDialog_Alert_ProgressDialog;
            case V_DIALOG_ALERT_LIST:
                return R.style.Minelin_VDialog_Alert_List;
            case V_DIALOG_ALERT_LIST_MARK:
                return R.style.Minelin_VDialog_Alert_List_Mark;
            case V_DIALOG_ALERT_LIST_MARK_DEL:
                return R.style.Minelin_VDialog_Alert_List_Mark_Del;
            case V_DIALOG_ALERT_LIST_MARK_DOUBLE:
                return R.style.Minelin_VDialog_Alert_List_Mark_Double;
            case V_DIALOG_ALERT_LIST_MARK_CHECKBOX_SINGLE:
                return R.style.Minelin_VDialog_Alert_List_Mark_CheckBox_Single;
            case V_DIALOG_ALERT_LIST_MARK_CHECKBOX_MULTI:
                return R.style.Minelin_VDialog_Alert_List_Mark_CheckBox_Multi;
            case V_DIALOG_ALERT_LIST_MARK_RADIOBTN_SINGLE:
                return R.style.Minelin_VDialog_Alert_List_Mark_RadioBtn_Single;
            case V_DIALOG_ALERT_LIST_MARK_RADIOBTN_MULTI:
                return R.style.Minelin_VDialog_Alert_List_Mark_RadioBtn_Multi;
        }
        return R.style.Minelin_VDialog_Alert;
    }

    /**
     * Each getter returns the view from the latest matching setter, or null if that setter has not
     * run.
     */
    public ImageView getIconMessageImageView() {
        return vIconMessageImageView;
    }

    public TextView getIconMessageTextView() {
        return vIconMessageTextView;
    }

    public TextView getCustomMessageTextView() {
        return vCustomMessageTextView;
    }

    public VDialogContentMessageTextView getFirstMessageTextView() {
        return vFirstMessageTextView;
    }

    public VDialogContentMessageTextView getSecondMessageTextView() {
        return vSecondMessageTextView;
    }

    public TextView getTransportTextView() {
        return vTransportTextView;
    }

    public TextView getDescriptionMessageTextView() {
        return vDescriptionMessageTextView;
    }

    /**
     * Valid only after setMinelinCheckBoxMessage; before that, vCheckBox is null and this throws
     * NullPointerException.
     */
    public View getMinelinCheckBox() {
        return vCheckBox.getView();
    }

    /**
     * Throws NullPointerException until a loading or progress block exists; after that it returns
     * the bar from the latest of those calls.
     */
    public View getMinelinProgressBar() {
        return vProgressBar.getView();
    }

    /**
     * Holds either the loading description or the progress number text, whichever block was set
     * last.
     */
    public TextView getProgressTextView() {
        return vProgressText;
    }

    public TextView getProgressPercentTextView() {
        return vProgressPercentText;
    }

    /**
     * 通过子布局创建滚动的内容布局
     */
    private void installMinelinContent() {
        // Must run before any block is added, because it creates both minelinView and
        // scrollLinearLayout; each setter guards the call with a null check on minelinView.
        TypedArray ta = getContext().obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Minelin_VDialog_Alert);
        int alert_minelin_layout_res = ta.getResourceId(R.styleable.VDialog_minelinContentLayout, R.layout.torviria_dialog_minelin_view_rom13_5);
        int divider_height = (int) ta.getDimension(R.styleable.VDialog_dialogMinelinItemDividerHeight, getContext().getResources().getDimension(R.dimen.torviria_dialog_minelin_item_divider_height));
        ta.recycle();
        // On compact devices the dimension resource wins over any theme value. divider_height is
        // in pixels, with getDimension truncated to int.
        divider_height = CharsetConstants.isCompactDevice() ? ThumbnailCache.getDimensionPixelSize(getContext(), R.dimen.torviria_dialog_minelin_item_divider_height) : divider_height;
        // The layout's root must be a ScrollView, or the cast throws ClassCastException, and it
        // must contain a LinearLayout with id scroll_ll.
        minelinView = (ScrollView) View.inflate(getContext(), alert_minelin_layout_res, null);
        scrollLinearLayout = minelinView.findViewById(R.id.scroll_ll);
        // Middle dividers appear only between children: one block gets no gap, and three blocks
        // get two gaps of divider_height.
        scrollLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable divider = new GradientDrawable();
        divider.setSize(1, divider_height);
        scrollLinearLayout.setDividerDrawable(divider);
    }

    /**
     * dialog 是否包含 title
     */
    public boolean isDialogHasTitle() {
        // Keeps only the four title bits. Example: 0x11 (title plus message) % 0x10 = 1, which
        // gives true; 0x110 gives 0, which gives false.
        return (mDialogFeature % DIALOG_FEATURE_MESSAGE) > 0;
    }

    /**
     * dialog 是否包含 listView
     */
    public boolean isDialogHasListView() {
        // True when any list or select bit (0x4000 to 0x40000) is set. For example, 0x4000 alone
        // or 0x10000 | 0x10 gives true. Any bit at or above 0x80000 is ignored here.
        return (mDialogFeature & (DIALOG_FEATURE_CONTENT_LIST_MULTI | DIALOG_FEATURE_CONTENT_LIST_SINGLE
                | DIALOG_FEATURE_CONTENT_LIST_CUSTOM | DIALOG_FEATURE_CONTENT_SELECT_MULTI
                | DIALOG_FEATURE_CONTENT_SELECT_SINGLE)) != 0;
    }

    /**
     * dialog 是否包含 customView
     */
    public boolean isDialogHasCustomView() {
        // A dialog whose only content flag is 0x80000 from setMinelinCustomView gives true here,
        // because isDialogHasMinelinView ignores that bit. Adding any minelin message or icon flag
        // below 0x8000 turns this to false.
        return !isDialogHasMinelinView() && (mDialogFeature & DIALOG_FEATURE_CONTENT_CUSTOM_VIEW) == DIALOG_FEATURE_CONTENT_CUSTOM_VIEW;
    }

    /**
     * dialog 是否包含 minelinView
     */
    public boolean isDialogHasMinelinView() {
        // Keeps the bits below DIALOG_FEATURE_CONTENT_LIST_SINGLE and tests whether their sum is
        // greater than DIALOG_FEATURE_MESSAGE. A plain message alone (0x10) gives false, while
        // 0x100 from setMinelinMessageCustom gives true. DIALOG_FEATURE_CONTENT_CUSTOM_VIEW
        // (0x80000) lies above the cut, so setMinelinCustomView alone does not count.
        return mDialogFeature % DIALOG_FEATURE_CONTENT_LIST_SINGLE > DIALOG_FEATURE_MESSAGE;
    }

    public boolean isDialogHasContent() {
        // Drops the button bits and compares the rest with DIALOG_FEATURE_MESSAGE. Example:
        // 0x200010 (message plus negative button) leaves 0x10 and gives false; 0x80000 from
        // setMinelinCustomView gives true.
        return mDialogFeature % DIALOG_FEATURE_BUTTON_POSITIVE > DIALOG_FEATURE_MESSAGE;
    }

    public boolean isDialogHasButton() {
        // All lower flags together sum to at most 0xFFFFF, so no mix of them passes this
        // threshold; 0x200000 alone gives true.
        return mDialogFeature > DIALOG_FEATURE_BUTTON_POSITIVE;
    }

    /**
     * 展示后处理自定义样式
     */
    public void updateCustomStyleAfterShow(Dialog dialog) {
    }

    /**
     * 用于更新自定义样式
     */
    public void updateCustomStyle(Dialog dialog) {
        // Reads mDialogFeature and the view fields at call time, so it sees only blocks set before
        // it runs. Example: loading with no buttons on ROM 13.5 centers the window with the center
        // animation; ROM 14.0 or 12.0 leave the window as themed.
        if ((mDialogFeature & DIALOG_FEATURE_CONTENT_LOADING) == DIALOG_FEATURE_CONTENT_LOADING && !isDialogHasButton()) {
            // 仅 rom13.x 上无按钮的 loading 弹窗居中显示
            if (RomVersionUtils.getRomVersion(getContext()) < 14.0f && RomVersionUtils.getRomVersion(getContext()) >= 13.0f) {
                dialog.getWindow().setWindowAnimations(R.style.VAnimation_Dialog_Center);
                dialog.getWindow().setGravity(Gravity.CENTER);
            }
        }
        // Start alignment here does not depend on text wrapping, unlike in onViewChange; the mere
        // presence of one of these four blocks triggers it.
        if ((mDialogFeature & DIALOG_FEATURE_CONTENT_ICON) == DIALOG_FEATURE_CONTENT_ICON
                || (mDialogFeature & DIALOG_FEATURE_MESSAGE_TRANSPORT) == DIALOG_FEATURE_MESSAGE_TRANSPORT
                || (mDialogFeature & DIALOG_FEATURE_CONTENT_PROGRESS) == DIALOG_FEATURE_CONTENT_PROGRESS
                || (mDialogFeature & DIALOG_FEATURE_CONTENT_LOADING) == DIALOG_FEATURE_CONTENT_LOADING) {
            if (vCheckBox != null && vCheckBox.getView() != null) {
                // The cast holds because setMinelinCheckBoxMessage adds the checkbox to a
                // LinearLayout container.
                LinearLayout.LayoutParams vCheckBoxViewLP = (LinearLayout.LayoutParams) vCheckBox.getView().getLayoutParams();
                vCheckBoxViewLP.gravity = Gravity.START;
                vCheckBox.getView().setLayoutParams(vCheckBoxViewLP);
            }
            if (vDescriptionMessageTextView != null) {
                LinearLayout.LayoutParams vDesMessageTvLP = (LinearLayout.LayoutParams) vDescriptionMessageTextView.getLayoutParams();
                vDesMessageTvLP.gravity = Gravity.START;
                vDescriptionMessageTextView.setLayoutParams(vDesMessageTvLP);
            }
        }
    }

    /**
     * One instance is shared by the custom, description, first and second message views, so any of
     * them wrapping realigns both the checkbox and the description.
     */
    private final VCustomTextView.OnTextViewChangeListener onTextViewChangeListener = new VCustomTextView.OnTextViewChangeListener() {

        @Override
        public void onViewChange(int line, boolean isMultiLine) {
            // Single-line updates, and calls made before the container exists, do nothing. In this
            // class nothing moves the alignment back from START when the text later fits on one
            // line.
            if (scrollLinearLayout == null || !isMultiLine) {
                return;
            }
            VLogger.debug(TAG, "onViewChange isMultiLine");
            if (vCheckBox != null && vCheckBox.getView() != null) {
                LinearLayout.LayoutParams vCheckBoxViewLP = (LinearLayout.LayoutParams) vCheckBox.getView().getLayoutParams();
                vCheckBoxViewLP.gravity = Gravity.START;
                vCheckBox.getView().setLayoutParams(vCheckBoxViewLP);
            }
            if (vDescriptionMessageTextView != null) {
                LinearLayout.LayoutParams vDesMessageTvLP = (LinearLayout.LayoutParams) vDescriptionMessageTextView.getLayoutParams();
                vDesMessageTvLP.gravity = Gravity.START;
                vDescriptionMessageTextView.setLayoutParams(vDesMessageTvLP);
            }
        }
    };
}
