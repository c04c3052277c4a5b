/*
 * Base class for the upgrade dialog UI: it binds a root layout's views, fills them from a
 * DialogConfig, sizes the window and applies theme colours and TalkBack support. Subclasses supply
 * the layout and style ids and setDialogTheme, and bindViews must run on the inflated rootView
 * before anything else touches the view fields. updateDialog then takes the pending DialogConfig
 * from UpgradeConfigHolder and hides every view. It shows and fills only the views whose keys
 * appear in the config's values map, with text built by getValueText, and wires listeners from its
 * buttons and handlers maps. saveDialogInfo writes the live progress and checkbox state back into
 * that config and returns it to the holder, so the next updateDialog can restore them.
 * adjustDialogHeight and the colour methods read the running VivoUpgradeActivityDialog and do
 * nothing useful without it.
 */
package com.vivo.upgradelibrary.moduleui.dialog.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.upgradelibrary.ExceptionLogHelper;
import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.bean.DialogConfig;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeConfig;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeConfigHolder;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeModel;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManager;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManagerHolder;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.moduleui.common.utils.FontUtils;
import com.vivo.upgradelibrary.moduleui.dialog.DialogController;
import com.vivo.upgradelibrary.upmode.appdialog.CheckBoxLayout;
import com.vivo.upgradelibrary.upmode.appdialog.DialogListener;
import com.vivo.upgradelibrary.upmode.appdialog.MyScrollView;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;
import com.vivo.upgradelibrary.vivostyledialog.widget.ProgressBarWrapper;
import com.vivo.upgradelibrary.vivostyledialog.widget.ProgressColorTarget;
import com.vivo.upgradelibrary.vivostyledialog.widget.TextColorTarget;
import com.vivo.upgradelibrary.vivostyledialog.widget.TextViewWrapper;
import com.vivo.upgradelibrary.vivostyledialog.widget.VButtonWrapper;
import com.vivo.upgradelibrary.vivostyledialog.widget.VProgressBarWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseUpgradeDialog implements DialogController {
    protected static final String TAG = "SdkDialog";
    public static boolean supportSystemNight;
    /**
     * Copied from DialogConfig.showDialog on each updateDialog, and applied to the dialog only on
     * Android R and later where DeviceInfoUtils reports support.
     */
    public boolean cancelable = false;
    /**
     * The config currently on screen. updateDialog replaces it with whatever the holder had
     * pending, which may be null, and saveDialogInfo hands it back to the holder.
     */
    public DialogConfig dialogInfo;
    public View rootView;
    public static String osType;
    public CheckBoxLayout checkBoxLayout = null;
    public TextView titleView;
    public TextView versionView;
    public TextView sizeView;
    public TextView patchSizeView;
    public TextView descTitleView;
    public TextView descView;
    public ViewGroup downloadProgressLayout;
    public TextView progressTextView;
    public TextView installMessageView;
    public TextView errorMessageView;
    /**
     * Set in bindViews to a VButtonWrapper or a TextViewWrapper, depending on the inflated view's
     * class, so callers reach the view and its text through one interface.
     */
    public TextColorTarget positiveButton;
    public TextColorTarget negativeButton;
    public TextColorTarget singleButton;
    public ViewGroup positiveButtonLayout;
    public ViewGroup negativeButtonLayout;
    public ViewGroup singleButtonLayout;
    public CompatDialog dialog;
    public MyScrollView scrollView;
    public LinearLayout subtitleVersionLayout;
    public LinearLayout subtitleSizeLayout;
    public TextView slashView;
    public LinearLayout descLayout;
    public ViewGroup buttonLayout;
    /**
     * Wraps either a VProgressBar or a plain ProgressBar; bindViews picks the wrapper from the
     * class of the inflated progress view.
     */
    public ProgressColorTarget progressBar;
    public CheckBox checkBox = null;
    public ViewGroup buttonPanel;
    /**
     * Spoken text for the progress layout, rebuilt by updateProgress as a string resource followed
     * by the percentage, e.g. "…42%".
     */
    public String progressDescription;
    public int progressValue;
    /**
     * Spoken form of the combined version and size line, built in updateDialog's
     * horizontal-subtitle branch and set as a content description by setupTalkback.
     */
    public String versionDescription;
    public DialogListener dialogListener = null;
    /**
     * Number of entries with keys 11, 12 or 13 in the last values map, reset to 0 at the start of
     * each pass and handed to setDialogTheme.
     */
    public int buttonCount;
    public boolean enabledFlag = true;
    public boolean sizeVisible;
    /**
     * Cleared on the first progress update seen with TalkBack on, so the initial description and
     * lastAnnounceTime are set once per dialog instance.
     */
    public boolean firstAnnounce = true;
    public long lastAnnounceTime = 0L;
    /**
     * Created lazily on the main looper the first time a progress update is handled with TalkBack
     * on.
     */
    public Handler mainHandler;
    /**
     * One DescriptionUpdater is kept and reposted on every progress update rather than allocating
     * a new runnable each time.
     */
    public DescriptionUpdater progressRunnable;

    public abstract int getBodyLayoutId();

    public abstract int getButtonLayoutId();

    public abstract int getDialogStyle();

    public abstract int getLayoutId();

    /**
     * Called at the end of each updateDialog value pass with the number of buttons present in the
     * config, e.g. 2 when keys 11 and 13 are both set.
     */
    public abstract void setDialogTheme(int buttonCount);

    @Override
    public void hide() {
        // Only on the vivo ROM with TalkBack on does this stop speech in progress; any failure,
        // such as a missing accessibility service, is swallowed.
        if (DeviceInfoUtils.isVivoRom() && SystemUtils.talkBackEnabled) {
            UpgradeLog.logDebug(TAG, "onConfigureChanged and interrupt talkback!!!");
            try {
                AccessibilityManager am = (AccessibilityManager) ModuleBridgeHolder.manager.getContext().getSystemService("accessibility");
                am.interrupt();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The dialog argument is not read; the text comes from ExtendUtils.getString for the given id.
     */
    public static String getText(BaseUpgradeDialog dialog, int resId) {
        return ExtendUtils.getString(resId);
    }

    /**
     * Writes the height into the window attributes, e.g. -1 (MATCH_PARENT) or -2 (WRAP_CONTENT) as
     * passed by adjustDialogHeight. It is a no-op without a window or attributes, but this.dialog
     * must already be set.
     */
    public void setWindowHeight(int height) {
        Window window = this.dialog.getDialog().getWindow();
        if (window != null && window.getAttributes() != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = height;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Halves the parent panel's top and bottom margins with integer division, e.g. 25 becomes 12.
     * Each call halves again, so calling it twice leaves a quarter. The panel id is the torviria
     * widget id on the vivo ROM and the framework "parentPanel" id otherwise.
     */
    public void halveMargins() {
        VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
        Window window = this.dialog.getDialog().getWindow();
        if (activity != null && window != null) {
            int parentPanelId;
            if (DeviceInfoUtils.isVivoRom()) {
                parentPanelId = com.torviria.widget.dialog.R.id.parentPanel;
            } else {
                parentPanelId = activity.getResources().getIdentifier("parentPanel", "id", "android");
            }
            View parentPanel = window.findViewById(parentPanelId);
            if (parentPanel != null && (parentPanel instanceof LinearLayout)) {
                LinearLayout halveLayout = (LinearLayout) parentPanel;
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) halveLayout.getLayoutParams();
                layoutParams.topMargin /= 2;
                layoutParams.bottomMargin /= 2;
                halveLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Keeps the dialog within two thirds of the screen height by shrinking the description text,
     * or its scroll view, down to at least one line of description. For a 2400 px screen the
     * target is 1600 px. The width is the exact content width used for every measure pass, and
     * lines is the number of text lines the buttons are expected to take.
     */
    public final void adjustDialogHeight(int width, int lines) {
        UpgradeLog.logDebug(TAG, "adjustDialogHeight ");
        VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
        if (activity != null && this.descView != null && this.rootView != null) {
            int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
            int destHeight = (screenHeight * 2) / 3;
            // Reset to WRAP_CONTENT before measuring, so a height capped by an earlier call does
            // not hide the content's real height.
            this.descView.getLayoutParams().height = -2;
            if (this.scrollView != null) {
                this.scrollView.getLayoutParams().height = -2;
            }
            // The window fills the screen height on the vivo ROM and wraps its content elsewhere,
            // before the root is measured.
            setWindowHeight(DeviceInfoUtils.isVivoRom() ? -1 : -2);
            // With 1073741823 as the largest size, the root measures to its full content height
            // at the given width.
            this.rootView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST));
            int rootHeight = this.rootView.getMeasuredHeight();
            // Multi-line buttons: estimate the height with every button line as tall as the button layout
            if (lines > 1 && (lines >= 3 || isEllipsized(this.positiveButton.getTextView()) || isEllipsized(this.negativeButton.getTextView()) || isEllipsized(this.singleButton.getTextView()))) {
                int oneLineHeight = this.buttonLayout.getMeasuredHeight();
                if (oneLineHeight < this.positiveButton.getView().getMeasuredHeight() * lines) {
                    // Example: a 120 px button row, 3 lines and a 100 px positive button give 120
                    // < 300, so the root height becomes measured height - 120 + 360.
                    rootHeight = (this.rootView.getMeasuredHeight() - oneLineHeight) + (oneLineHeight * lines);
                }
            }
            if (rootHeight > destHeight) {
                UpgradeLog.logDebug(TAG, "the desc height is higher than available height ");
                // The description is saved here and restored below, because measuring one line
                // needs the view's text replaced temporarily.
                String originText = this.descView.getText() == null ? "" : this.descView.getText().toString();
                int oldHeight = this.descView.getMeasuredHeight();
                // Measure the height of a single line of description
                this.descView.setText("A");
                this.descView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
                int newHeight = this.descView.getMeasuredHeight();
                // How far the content overflows the target, e.g. rootHeight 1900 and destHeight
                // 1600 give 300 px to take away.
                int diff = rootHeight - destHeight;
                this.descView.setText(originText);
                if (this.scrollView == null) {
                    // Without a scroll view, the description itself shrinks by the overflow, e.g.
                    // 800 - 300 = 500 px, which is kept if it still fits one line (newHeight).
                    int descHeight = oldHeight - diff;
                    if (descHeight >= newHeight) {
                        this.descView.setHeight(descHeight);
                        return;
                    }
                    // The overflow is larger than the description can give up: margins are halved
                    // and the description drops to one line. The window is sized to the rest of
                    // the content, plus that line, plus the panel padding, and never taller than
                    // the screen.
                    halveMargins();
                    this.descView.setHeight(newHeight);
                    int popHeight = getParentPanelPadding() + ((rootHeight - oldHeight) + newHeight);
                    setWindowHeight(Math.min(popHeight, screenHeight));
                    return;
                }
                // With a scroll view, the scroll view's height is what gets capped; everything
                // outside it is treated as fixed.
                int height = this.scrollView.getMeasuredHeight();
                int buttonHeight = 0;
                // The framework buttonPanel height is counted only when this
                // layout's own button row is hidden and the system panel is showing.
                if (this.buttonLayout.getVisibility() != View.VISIBLE) {
                    VivoUpgradeActivityDialog activity2 = VivoUpgradeActivityDialog.getActivity();
                    Window window = this.dialog.getDialog().getWindow();
                    if (activity2 != null && window != null) {
                        View buttonPanelView = window.findViewById(activity2.getResources().getIdentifier("buttonPanel", "id", "android"));
                        if (buttonPanelView != null && buttonPanelView.getVisibility() == View.VISIBLE) {
                            buttonPanelView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
                            buttonHeight = buttonPanelView.getMeasuredHeight();
                        }
                    }
                }
                // Example: destHeight 1600, no system button panel, rootHeight 1900 and a 900 px
                // scroll view leave 1600 - 0 - 1000 = 600 px for the scroll view.
                int availableHeight = (destHeight - buttonHeight) - (rootHeight - height);
                // Smallest scroll view height that still shows one description line, e.g. 900 -
                // 700 + 60 = 260 px for a 700 px description and a 60 px line.
                int finalHeight = (height - oldHeight) + newHeight;
                // With 600 >= 260 from the example, the scroll view is capped at 600 px and the
                // window is left as measured.
                if (availableHeight >= finalHeight) {
                    UpgradeLog.logDebug(TAG, "the dialog height can show least one line desc");
                    ViewGroup.LayoutParams params = this.scrollView.getLayoutParams();
                    params.height = availableHeight;
                    this.scrollView.setLayoutParams(params);
                    return;
                }
                UpgradeLog.logDebug(TAG, "modify the dialog height");
                // Not even one line fits beside the fixed parts, so margins are halved and the
                // window height is recomputed, as in the no-scroll-view branch.
                halveMargins();
                int popHeight = getParentPanelPadding() + ((rootHeight - oldHeight) + newHeight);
                ViewGroup.LayoutParams params = this.scrollView.getLayoutParams();
                params.height = finalHeight;
                setWindowHeight(Math.min(popHeight, screenHeight));
                return;
            }
            UpgradeLog.logDebug(TAG, "the desc height is less than available height, do nothing!");
        }
    }

    /**
     * Only the last line's ellipsis count is checked. The result is false for a null, non-visible
     * or text-less view, and also before the view has a Layout, since the count then stays 0.
     */
    public static boolean isEllipsized(TextView textView) {
        if (textView != null && textView.getVisibility() == View.VISIBLE && textView.getText() != null) {
            int lastLine = textView.getLineCount() - 1;
            int ellipsisCount = 0;
            if (textView.getLayout() != null) {
                ellipsisCount = textView.getLayout().getEllipsisCount(lastLine);
            }
            return ellipsisCount != 0;
        }
        return false;
    }

    /**
     * Sum of the panel's top and bottom padding and margins, e.g. 24 + 24 + 12 + 12 = 72. It is 0
     * without an activity, a window or a LinearLayout panel. This method also takes the torviria
     * id in pad mode, which halveMargins does not.
     */
    public final int getParentPanelPadding() {
        VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
        Window window = this.dialog.getDialog().getWindow();
        if (activity != null && window != null) {
            int parentPanelId;
            if (!DeviceInfoUtils.isVivoRom() && !DeviceInfoUtils.isPadMode()) {
                parentPanelId = activity.getResources().getIdentifier("parentPanel", "id", "android");
            } else {
                parentPanelId = com.torviria.widget.dialog.R.id.parentPanel;
            }
            View parentPanel = window.findViewById(parentPanelId);
            if (parentPanel != null && (parentPanel instanceof LinearLayout)) {
                LinearLayout content = (LinearLayout) parentPanel;
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
                int margins = layoutParams.bottomMargin + layoutParams.topMargin;
                int withPaddingBottom = content.getPaddingBottom() + margins;
                return content.getPaddingTop() + withPaddingBottom;
            }
        }
        return 0;
    }

    /**
     * Keys 11, 12 and 13 select the positive, single and negative button; the button and its
     * surrounding layout are both made visible. Any other key is ignored, which lets updateDialog
     * call this for every entry in the values map.
     */
    public void setButtonText(Integer key, String value) {
        switch (key) {
            case 11:
                setTextViewText(this.positiveButton.getTextView(), value);
                setViewVisibility(this.positiveButton.getView(), View.VISIBLE);
                setViewVisibility(this.positiveButtonLayout, View.VISIBLE);
                return;
            case 12:
                setTextViewText(this.singleButton.getTextView(), value);
                setViewVisibility(this.singleButton.getView(), View.VISIBLE);
                setViewVisibility(this.singleButtonLayout, View.VISIBLE);
                return;
            case 13:
                setTextViewText(this.negativeButton.getTextView(), value);
                setViewVisibility(this.negativeButton.getView(), View.VISIBLE);
                setViewVisibility(this.negativeButtonLayout, View.VISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * Only VISIBLE and GONE are applied. Other values, including INVISIBLE, and null views are
     * ignored.
     */
    public static void setViewVisibility(View view, int visiblity) {
        if (view == null) {
            return;
        }
        switch (visiblity) {
            case View.VISIBLE:
                view.setVisibility(View.VISIBLE);
                return;
            case View.GONE:
                view.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    /**
     * Uses the same 11/12/13 key mapping as setButtonText. Unknown keys return before any view
     * lookup, and a null listener is passed through to the view unchanged.
     */
    public void setButtonOnClickListener(Integer key, View.OnClickListener listener) {
        TextColorTarget button;
        switch (key) {
            case 11:
                button = this.positiveButton;
                break;
            case 12:
                button = this.singleButton;
                break;
            case 13:
                button = this.negativeButton;
                break;
            default:
                return;
        }
        setViewOnClickListener(button.getView(), listener);
    }

    public static void setViewOnClickListener(View view, View.OnClickListener listener) {
        if (view == null) {
            UpgradeLog.logInfo(TAG, "viewSetOnClickListener :view is null");
        } else {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        UpgradeLog.logInfo(TAG, "onDestroy");
        clickPositiveOnDestroy(this.positiveButton.getView(), cancelable);
    }

    /**
     * Simulates a positive-button click when DownloadManager still has tasks. A cancelable call
     * clicks every time. A non-cancelable call clicks only when the application has at most one
     * activity: with 2 activities it returns, with 1, or 0 after a failed reflective lookup, it
     * clicks. Without tasks nothing happens.
     */
    public static void clickPositiveOnDestroy(View mPositiveBtn, boolean cancelable) {
        int fieldSize;
        if (mPositiveBtn == null) {
            UpgradeLog.logInfo(TAG, "button is null !");
            return;
        }
        // Count the activities of the application through ActivityThread
        try {
            // ActivityThread.currentActivityThread() and its private mActivities map are reached
            // by reflection; any failure is logged and the count falls back to 0.
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThreadObject = activityThreadClass.getMethod("currentActivityThread", new Class[0]).invoke(null, new Object[0]);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map mActivites = (Map) activitiesField.get(activityThreadObject);
            fieldSize = mActivites.size();
        } catch (Exception e) {
            ExceptionLogHelper.logException("Exception:", e, "getApplicationActivityNum", e);
            fieldSize = 0;
        }
        UpgradeLog.logInfo(TAG, "onDestroy activityNum " + fieldSize);
        DownloadManager downloadManager = DownloadManagerHolder.instance;
        if (downloadManager.hasTasks()) {
            UpgradeLog.logInfo(TAG, "onDestroy hasDownloadingTask " + downloadManager.hasTasks());
            if (!cancelable) {
                if (fieldSize > 1) {
                    return;
                }
                UpgradeLog.logInfo(TAG, "onDestroy  mPositiveBtn.performClick()");
            } else {
                UpgradeLog.logInfo(TAG, "onDestroy mPositiveBtn.performClick() ");
            }
            mPositiveBtn.performClick();
        }
    }

    /**
     * Runs only while TalkBack is on. It needs titleView, descTitleView, descView, descLayout,
     * checkBox, downloadProgressLayout, the button wrappers and this.dialog to be non-null.
     * bindViews calls it, so the dialog must be set before binding when TalkBack is active.
     */
    public final void setupTalkback() {
        if (SystemUtils.talkBackEnabled) {
            UpgradeLog.logDebug(TAG, "support talkback!!!!");
            // One delegate instance is shared by all three buttons.
            ButtonAccessibilityDelegate buttonAccessibilityDelegate = new ButtonAccessibilityDelegate();
            this.positiveButton.getView().setAccessibilityDelegate(buttonAccessibilityDelegate);
            this.singleButton.getView().setAccessibilityDelegate(buttonAccessibilityDelegate);
            this.negativeButton.getView().setAccessibilityDelegate(buttonAccessibilityDelegate);
            StringBuilder sb = new StringBuilder();
            LinearLayout linearLayout = this.descLayout;
            String descTitle;
            // The description layout is read as one unit: the title text, when visible, followed
            // by the description text.
            if (this.descTitleView.getVisibility() == View.VISIBLE) {
                descTitle = this.descTitleView.getText().toString();
            } else {
                descTitle = "";
            }
            sb.append(descTitle);
            sb.append(this.descView.getText().toString());
            linearLayout.setContentDescription(sb);
            Window window = this.dialog.getDialog().getWindow();
            if (window != null) {
                // The window title takes a library string so accessibility services have a name
                // for the dialog window.
                window.setTitle(ExtendUtils.getString(90));
            }
            // Pane titles exist from API 28 (P) on, so this block is skipped on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                this.titleView.setAccessibilityPaneTitle(" ");
                this.positiveButton.getView().setAccessibilityPaneTitle(" ");
                this.negativeButton.getView().setAccessibilityPaneTitle(" ");
                this.singleButton.getView().setAccessibilityPaneTitle(" ");
                this.descLayout.setAccessibilityPaneTitle(" ");
                this.checkBox.setAccessibilityPaneTitle(" ");
            }
            this.subtitleVersionLayout.setContentDescription(this.versionDescription);
            // The checkbox and progress delegates receive this dialog, so they can read its
            // current state when accessibility events are built.
            this.checkBox.setAccessibilityDelegate(new CheckableAccessibilityDelegate(this));
            this.downloadProgressLayout.setAccessibilityDelegate(new ProgressBarAccessibilityDelegate(this));
            return;
        }
        UpgradeLog.logDebug(TAG, "not support talkback!!!!");
    }

    public void updateColors() {
        // System colours are followed only on the vivo ROM, when the builder does not use theme
        // mapping and the system colour mode is enabled; the three buttons and the progress bar
        // share this flag.
        boolean followSystemColor = DeviceInfoUtils.isVivoRom() && !UpgradeModleBuilder.isUseThemeMapping() && VThemeIconUtils.isSystemColorModeEnabled();
        this.singleButton.setFollowSystemColor(followSystemColor);
        this.positiveButton.setFollowSystemColor(followSystemColor);
        this.negativeButton.setFollowSystemColor(followSystemColor);
        CheckBox checkBox = this.checkBox;
        // Only a VCheckBox gets recoloured; a plain CheckBox keeps its default look.
        if (checkBox instanceof VCheckBox) {
            VCheckBox vCheckBox = (VCheckBox) checkBox;
            vCheckBox.setFollowSystemColor(followSystemColor);
            vCheckBox.setCheckBackgroundColor(getThemeColor());
            // The frame colour is applied only for the not-supported, day and night modes; the
            // other night-mode values skip it.
            switch (UpgradeModleBuilder.getNightMode()) {
                case NOT_SUPPORT_NIGHT_MODE:
                case DAY_MODE:
                case NIGHT_MODE: {
                    VivoUpgradeActivityDialog context = VivoUpgradeActivityDialog.getActivity();
                    if (context == null) {
                        // Returning here without an activity also skips the progress bar colouring
                        // below.
                        return;
                    }
                    TypedArray typedArray = context.getTheme().obtainStyledAttributes(R.styleable.upgrade_color);
                    // The unselected frame colour comes from the theme's upgrade_color attribute,
                    // falling back to the library's day/night colour resource.
                    int frameColor = typedArray.getColor(R.styleable.upgrade_color_vivo_upgrade_checkbox_unselect_color, context.getResources().getColor(R.color.vivo_upgrade_os20_checkbox_unselect_color_day_night));
                    typedArray.recycle();
                    vCheckBox.setCheckFrameColor(frameColor);
                    break;
                }
                default:
                    break;
            }
        }
        VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
        // Runs even when the activity is null, in which case applyProgressColor receives null and
        // a theme colour of -1.
        this.progressBar.setFollowSystemColor(followSystemColor);
        this.progressBar.applyProgressColor(activity, getThemeColor());
    }

    /**
     * Starts from the theme's upgrade_color theme colour, falling back to the library default.
     * Under the same three conditions updateColors uses for following system colour, it is
     * replaced by a system palette entry or VThemeIconUtils.getPrimaryColor(). Returns -1 without
     * an activity, and updateDialog treats -1 as no colour.
     */
    public static int getThemeColor() {
        VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
        if (activity == null) {
            return -1;
        }
        TypedArray typedArray = activity.getTheme().obtainStyledAttributes(R.styleable.upgrade_color);
        int color = typedArray.getColor(R.styleable.upgrade_color_vivo_upgrade_theme_color, activity.getResources().getColor(R.color.vivo_upgrade_theme_color));
        typedArray.recycle();
        if (DeviceInfoUtils.isVivoRom() && !UpgradeModleBuilder.isUseThemeMapping() && VThemeIconUtils.isSystemColorModeEnabled()) {
            int[] systemColors;
            if (DeviceInfoUtils.isSystemColorSupported()) {
                systemColors = VThemeIconUtils.getSystemColorList();
            } else {
                systemColors = null;
            }
            // Index 1 is the day colour and 2 the night colour. Without a usable system palette,
            // VThemeIconUtils.getPrimaryColor() supplies the colour.
            if (systemColors != null && VThemeIconUtils.isValidColorList(systemColors)) {
                // The custom and system-auto night modes pick day or night by the activity's
                // current night state. The other listed modes fix the choice, and any unlisted
                // mode keeps the themed colour.
                switch (UpgradeModleBuilder.getNightMode()) {
                    case CUSTOM_NIGHT_MODE:
                    case SYSTEM_AUTO_REVERSE_NIGHT_MODE:
                        color = !SystemUtils.isNightMode(activity) ? systemColors[1] : systemColors[2];
                        break;
                    case NOT_SUPPORT_NIGHT_MODE:
                    case DAY_MODE:
                        color = systemColors[1];
                        break;
                    case NIGHT_MODE:
                        color = systemColors[2];
                        break;
                    default:
                        break;
                }
            } else {
                color = VThemeIconUtils.getPrimaryColor();
            }
        }
        return color;
    }

    /**
     * True when there is no activity, when the theme leaves the upgrade_color theme colour unset,
     * or when reading it throws, because customColor then stays at its -1 default.
     */
    public static boolean isCustomThemeColorAbsent() {
        int customColor = -1;
        Context context = VivoUpgradeActivityDialog.getActivity();
        if (context == null) {
            return true;
        }
        TypedArray typedArray = null;
        // The inner catch handles ordinary exceptions; the outer one recycles the TypedArray
        // before rethrowing any other Throwable, so the array is recycled on every path.
        try {
            try {
                typedArray = context.getTheme().obtainStyledAttributes(R.styleable.upgrade_color);
                customColor = typedArray.getColor(R.styleable.upgrade_color_vivo_upgrade_theme_color, -1);
            } catch (Exception e) {
                UpgradeLog.logDebug(TAG, "getCustomThemeColor fail");
            }
        } catch (Throwable throwable) {
            if (typedArray != null) {
                typedArray.recycle();
            }
            throw throwable;
        }
        if (typedArray != null) {
            typedArray.recycle();
        }
        return customColor == -1;
    }

    /**
     * Turns a values-map entry into display text. Keys 2, 9, 21 and 22 ignore value, so a null
     * value is accepted there. Keys 5, 6, 7, 11, 71 and the default case unbox value and need it
     * non-null. An empty result is logged but still returned.
     */
    public final String getValueText(Integer key, Integer value) {
        String valueS = "";
        switch (key.intValue()) {
            case 2:
                // Key 2 formats "V" plus the update's version name with string 5, e.g. vername
                // "3.1" gives that string around "V3.1". Without update info it stays empty.
                UpgradeModel mUpgradeModel = ModuleBridgeHolder.manager.upgradeProvider;
                if (!(mUpgradeModel == null || mUpgradeModel.getAppupdateInfo() == null)) {
                    valueS = valueS + ExtendUtils.getString(5, "V" + mUpgradeModel.getAppupdateInfo().vername);
                }
                break;
            case 5:
                View subtitleVersionSizeLayout;
                try {
                    // Key 5 also changes the subtitle version layout's visibility as a side
                    // effect, so every call with key 5 re-applies it.
                    subtitleVersionSizeLayout = this.rootView.findViewById(R.id.vivo_upgrade_subtitle_version_layout);
                } catch (Throwable th) {
                    UpgradeLog.logError(TAG, "has no R.id.version_size_layout");
                    subtitleVersionSizeLayout = null;
                }
                boolean showVersionLayout = true;
                // Value 5 takes the description text from the update info; any other value is a
                // string id, and id 52 additionally hides the version layout.
                if (5 == value.intValue()) {
                    UpgradeModel mUpgradeModel2 = ModuleBridgeHolder.manager.upgradeProvider;
                    if (mUpgradeModel2 != null && mUpgradeModel2.getAppupdateInfo() != null) {
                        valueS = mUpgradeModel2.getAppupdateInfo().description;
                    }
                } else {
                    valueS = ExtendUtils.getString(value.intValue());
                    if (52 == value.intValue()) {
                        showVersionLayout = false;
                    }
                }
                if (subtitleVersionSizeLayout != null) {
                    subtitleVersionSizeLayout.setVisibility(showVersionLayout ? View.VISIBLE : View.GONE);
                }
                break;
            case 6:
                valueS = Integer.toString(value.intValue());
                break;
            case 7:
                // Value 9 is formatted with the builder's ignore-days count; other values are
                // plain string ids.
                if (9 == value.intValue()) {
                    valueS = ExtendUtils.getString(9, Integer.toString(UpgradeModleBuilder.getsIgnoreDays()));
                    break;
                } else {
                    valueS = ExtendUtils.getString(value.intValue());
                    break;
                }
            case 9:
                // Key 9 always yields string 62, whatever value is stored.
                valueS = ExtendUtils.getString(62);
                break;
            case 11:
                // Value 23 appends the full download size in parentheses to string 11; other
                // values are plain string ids.
                if (value.intValue() != 23) {
                    valueS = ExtendUtils.getString(value.intValue());
                    break;
                } else {
                    valueS = ExtendUtils.getString(11) + "(" + getSizeText(false) + ")";
                    break;
                }
            case 21:
                valueS = getSizeText(false);
                break;
            case 22:
                valueS = getSizeText(true);
                break;
            case 71:
                // Key 71 carries the checkbox state as 1 or 0, as saveDialogInfo stores it, and
                // becomes "true" only for 1.
                if (value.intValue() != 1) {
                    valueS = "false";
                    break;
                } else {
                    valueS = "true";
                    break;
                }
            default:
                valueS = ExtendUtils.getString(value.intValue());
                break;
        }
        if (TextUtils.isEmpty(valueS)) {
            UpgradeLog.logInfo(TAG, "switchKeyReturnValue content null");
        }
        return valueS;
    }

    /**
     * Returns "" without an upgrade model or update info. For patch=false this is the full package
     * size. For patch=true it is paddingSize when padding is non-empty and patchSize otherwise.
     * The number of bytes is formatted by ExtendUtils.formatSize.
     */
    public static String getSizeText(boolean patch) {
        UpgradeModel mUpgradeModel = ModuleBridgeHolder.manager.upgradeProvider;
        if (mUpgradeModel == null || mUpgradeModel.getAppupdateInfo() == null) {
            return "";
        }
        long sizelong = !patch ? mUpgradeModel.getAppupdateInfo().size : !TextUtils.isEmpty(mUpgradeModel.getAppupdateInfo().padding) ? mUpgradeModel.getAppupdateInfo().paddingSize : mUpgradeModel.getAppupdateInfo().patchSize;
        return ExtendUtils.formatSize(sizelong);
    }

    /**
     * Active only with TalkBack on. Message 6 posts ContentEventRunnable on the progress layout
     * and message 10 posts FocusEventRunnable on the error view, each after 100 ms; other messages
     * and missing views do nothing.
     */
    public final void postAnnounce(int msg, String text) {
        if (!SystemUtils.talkBackEnabled) {
            return;
        }
        switch (msg) {
            case 6:
                if (this.downloadProgressLayout == null) {
                    return;
                }
                this.downloadProgressLayout.postDelayed(new ContentEventRunnable(this), 100L);
                return;
            case 10:
                if (this.errorMessageView == null) {
                    return;
                }
                // An empty text keeps the error view's previous content description.
                if (!TextUtils.isEmpty(text)) {
                    this.errorMessageView.setContentDescription(text);
                }
                this.errorMessageView.postDelayed(new FocusEventRunnable(this), 100L);
                return;
            default:
                return;
        }
    }

    /**
     * Skips null views and empty text, and speaks only while TalkBack is on and the API level is
     * at least JELLY_BEAN.
     */
    public final void announceText(View view, String text) {
        if (view == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (SystemUtils.talkBackEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.announceForAccessibility(text);
        }
    }

    /**
     * Parses msg as a whole percentage: empty gives 0, and non-numeric text makes Integer.parseInt
     * throw NumberFormatException. Example: "42" shows "42%", sets the bar to 42 and stores 42 as
     * progressValue.
     */
    public final void updateProgress(ProgressBar pb, TextView tv, String msg) {
        if (pb == null) {
            UpgradeLog.logError(TAG, "ProgressBar " + msg + " is null");
        } else if (tv == null) {
            UpgradeLog.logError(TAG, "textView " + msg + " is null");
        } else {
            int progress = TextUtils.isEmpty(msg) ? 0 : Integer.parseInt(msg);
            String progressText = progress + "%";
            // progressValue and progressDescription are updated only when a progress layout was
            // bound.
            if (this.downloadProgressLayout != null) {
                this.progressValue = progress;
                this.progressDescription = ExtendUtils.getString(75) + this.progressValue + "%";
            }
            // Parsed as (text non-empty AND vivo ROM) OR large screen. progressText always ends in
            // "%", so in practice the styled branch runs on the vivo ROM or on large screens.
            if (!TextUtils.isEmpty(progressText) && DeviceInfoUtils.isVivoRom() || DeviceInfoUtils.isLargeScreen()) {
                SpannableString span = new SpannableString(progressText);
                int spSize = DeviceInfoUtils.isLargeScreen() ? 12 : 11;
                // For "42%" the "%" at index 2 gets an absolute size of 12 dp on large screens,
                // otherwise 11 dp, and the digits 0–1 are set bold.
                span.setSpan(new AbsoluteSizeSpan(spSize, true), progressText.length() - 1, progressText.length(), 34);
                span.setSpan(new StyleSpan(1), 0, progressText.length() - 1, 33);
                tv.setText(span);
            } else {
                tv.setText(progressText);
            }
            pb.setProgress(progress);
        }
    }

    /**
     * The typeface is applied only on Android Q and later; an exception from FontUtils is logged
     * and the view keeps its typeface.
     */
    public static void setTextViewTypeface(TextView textView, int versionCode) {
        try {
            if (textView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                textView.setTypeface(FontUtils.getTypeface(versionCode));
            }
        } catch (Exception e) {
            UpgradeLog.logError(TAG, "setTextViewTypeFace " + e.getMessage());
        }
    }

    /**
     * A null view is logged with the text that would have been set and otherwise ignored.
     */
    public static void setTextViewText(TextView textView, String msg) {
        if (textView == null) {
            UpgradeLog.logError(TAG, "textView " + msg + " is null");
        } else {
            textView.setText(msg);
        }
    }

    /**
     * Resets all content views and every button and button layout to GONE, so after updateDialog
     * only the keys present in the new config are visible. It requires bindViews to have created
     * the button wrappers.
     */
    public void hideAllViews() {
        setViewVisibility(this.titleView, View.GONE);
        setViewVisibility(this.versionView, View.GONE);
        setViewVisibility(this.sizeView, View.GONE);
        setViewVisibility(this.patchSizeView, View.GONE);
        setViewVisibility(this.descTitleView, View.GONE);
        setViewVisibility(this.descView, View.GONE);
        setViewVisibility(this.downloadProgressLayout, View.GONE);
        setViewVisibility(this.checkBoxLayout, View.GONE);
        setViewVisibility(this.installMessageView, View.GONE);
        setViewVisibility(this.errorMessageView, View.GONE);
        setViewVisibility(this.positiveButton.getView(), View.GONE);
        setViewVisibility(this.singleButton.getView(), View.GONE);
        setViewVisibility(this.negativeButton.getView(), View.GONE);
        setViewVisibility(this.positiveButtonLayout, View.GONE);
        setViewVisibility(this.negativeButtonLayout, View.GONE);
        setViewVisibility(this.singleButtonLayout, View.GONE);
    }

    /**
     * Consumes the pending config exactly once by clearing it in the holder, then rebuilds the
     * dialog from it. Nothing is redrawn unless a config was pending and the dialog is showing. In
     * that case all views are hidden, refilled from the values map, themed by button count and
     * wired to the config's listeners. The DialogListener is notified and the TalkBack
     * descriptions are refreshed from the new texts.
     */
    public final void updateDialog() {
        UpgradeLog.logInfo(TAG, "updateDialog");
        UpgradeConfig config = UpgradeConfigHolder.upgradeConfig;
        DialogConfig dialogConfig = config.dialogConfig;
        if (dialogConfig != null) {
            config.dialogConfig = null;
        }
        // dialogInfo is overwritten even when the holder had nothing pending, so a call without a
        // pending config leaves dialogInfo null.
        this.dialogInfo = dialogConfig;
        if (this.dialogInfo != null && this.dialog != null && this.dialog.isShowing()) {
            this.cancelable = this.dialogInfo.showDialog;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && DeviceInfoUtils.isSetCancelableSupported() && this.dialog != null) {
                UpgradeLog.logInfo(TAG, "setCancelable");
                this.dialog.setCancelable(this.cancelable);
            }
            String patchSizeText = "";
            UpgradeLog.logInfo(TAG, "updateDialog");
            hideAllViews();
            DialogConfig dialogConfig2 = this.dialogInfo;
            if (dialogConfig2 == null) {
                UpgradeLog.logInfo(TAG, "dialogInfo is null");
            } else {
                this.buttonCount = 0;
                HashMap map = dialogConfig2.values;
                if (map != null) {
                    for (Object item : map.entrySet()) {
                        Map.Entry entry = (Map.Entry) item;
                        Integer key = (Integer) entry.getKey();
                        // Computed for every key before the switch, so key 5's visibility side
                        // effect in getValueText runs for each description entry.
                        String content = getValueText((Integer) entry.getKey(), (Integer) entry.getValue());
                        UpgradeLog.logInfo(TAG, key + "--" + content);
                        switch (key.intValue()) {
                            case 1:
                                setTextViewText(this.titleView, content);
                                setViewVisibility(this.titleView, View.VISIBLE);
                                break;
                            case 2:
                                setTextViewText(this.versionView, content);
                                setViewVisibility(this.versionView, View.VISIBLE);
                                break;
                            case 4:
                                setTextViewText(this.descTitleView, content);
                                setViewVisibility(this.descTitleView, View.VISIBLE);
                                break;
                            // The description is parsed as HTML, but toString keeps only the plain
                            // text of the result. A parse failure or an empty result shows "".
                            case 5: {
                                TextView textView = this.descView;
                                CharSequence descText = "";
                                if (!TextUtils.isEmpty(content)) {
                                    CharSequence htmlText;
                                    try {
                                        htmlText = Html.fromHtml(content);
                                    } catch (Exception ex) {
                                        ExceptionLogHelper.logException("Exception:", ex, "DialogUtils", ex);
                                        htmlText = null;
                                    }
                                    if (!TextUtils.isEmpty(htmlText)) {
                                        descText = htmlText;
                                    }
                                }
                                setTextViewText(textView, descText.toString());
                                setViewVisibility(this.descView, View.VISIBLE);
                                break;
                            }
                            case 6:
                                updateProgress(this.progressBar.getProgressBar(), this.progressTextView, content);
                                UpgradeLog.logDebug(TAG, "recycleAnnounceDownload：" + this.progressValue);
                                // With TalkBack on the vivo ROM, the first update sets the layout
                                // description, using string 73 instead when progress is 0, and
                                // records the time. Each update posts the shared
                                // DescriptionUpdater on the main thread.
                                if (DeviceInfoUtils.isVivoRom() && SystemUtils.talkBackEnabled) {
                                    if (this.firstAnnounce) {
                                        if (this.progressValue == 0) {
                                            this.progressDescription = ExtendUtils.getString(73);
                                        }
                                        this.downloadProgressLayout.setContentDescription(this.progressDescription);
                                        this.lastAnnounceTime = SystemClock.elapsedRealtime();
                                        this.firstAnnounce = false;
                                    }
                                    if (this.mainHandler == null) {
                                        this.mainHandler = new Handler(Looper.getMainLooper());
                                    }
                                    if (this.progressRunnable == null) {
                                        this.progressRunnable = new DescriptionUpdater(this);
                                    }
                                    this.mainHandler.post(this.progressRunnable);
                                }
                                setViewVisibility(this.downloadProgressLayout, View.VISIBLE);
                                setViewVisibility(this.progressTextView, View.VISIBLE);
                                setViewVisibility(this.progressBar.getProgressBar(), View.VISIBLE);
                                break;
                            case 7:
                                setTextViewText(this.checkBox, content);
                                setViewVisibility(this.checkBoxLayout, View.VISIBLE);
                                break;
                            case 9:
                                setTextViewText(this.installMessageView, content);
                                setViewVisibility(this.installMessageView, View.VISIBLE);
                                break;
                            case 10:
                                setTextViewText(this.errorMessageView, content);
                                setViewVisibility(this.errorMessageView, View.VISIBLE);
                                break;
                            case 21:
                                setTextViewText(this.sizeView, ExtendUtils.getString(6, content));
                                setViewVisibility(this.sizeView, View.VISIBLE);
                                break;
                            case 22:
                                setTextViewText(this.patchSizeView, content);
                                setViewVisibility(this.patchSizeView, View.VISIBLE);
                                break;
                            // Boolean.parseBoolean accepts only "true", ignoring case; anything
                            // else, such as "1", leaves the box unchecked.
                            case 71: {
                                CheckBox checkBox = this.checkBox;
                                if (checkBox == null) {
                                    UpgradeLog.logError(TAG, "CheckBox " + content + " is null");
                                } else if (TextUtils.isEmpty(content)) {
                                    checkBox.setChecked(false);
                                } else {
                                    try {
                                        checkBox.setChecked(Boolean.parseBoolean(content));
                                    } catch (Exception e) {
                                        UpgradeLog.logError(TAG, "CheckBox_value" + content);
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        // getValueText runs a second time for the same entry; setButtonText
                        // ignores keys other than 11, 12 and 13.
                        setButtonText((Integer) entry.getKey(), getValueText((Integer) entry.getKey(), (Integer) entry.getValue()));
                        switch (((Integer) entry.getKey()).intValue()) {
                            case 11:
                            case 12:
                            case 13:
                                this.buttonCount++;
                                break;
                            default:
                                break;
                        }
                    }
                    // map.get(2) and map.get(21) may be null here, which getValueText accepts for
                    // these keys. The patch text is filled only when key 22 is present.
                    if (this.subtitleVersionLayout != null && this.versionView != null) {
                        String versionText = getValueText(2, (Integer) map.get(2));
                        String sizeText = getValueText(21, (Integer) map.get(21));
                        if (map.containsKey(22)) {
                            patchSizeText = getValueText(22, (Integer) map.get(22));
                        }
                        if (!TextUtils.isEmpty(versionText) && !TextUtils.isEmpty(sizeText)) {
                            // A non-horizontal (vertical) subtitle layout leaves the separate
                            // version and size views as filled above. Only when a patch size
                            // exists does it rewrite sizeView with the full size struck through.
                            if (this.subtitleVersionLayout.getOrientation() != 0) {
                                if (this.sizeView != null && map.containsKey(22)) {
                                    String textSize = ExtendUtils.getString(6, sizeText);
                                    SpannableString span = new SpannableString(textSize);
                                    // Assumes the size sits at the end of the formatted string 6.
                                    // For a 14-character result and a 5-character size, characters
                                    // 9–14 are struck; out-of-range starts are skipped.
                                    int startIndexHalfSize = textSize.length() - sizeText.length();
                                    int endIndexHalfSize = textSize.length();
                                    if (startIndexHalfSize >= 0 && startIndexHalfSize < textSize.length()) {
                                        span.setSpan(new StrikethroughSpan(), startIndexHalfSize, endIndexHalfSize, 17);
                                    }
                                    this.sizeView.setText(span);
                                }
                            } else {
                                // Horizontal layout: the version, a separator, the formatted full
                                // size, a full-width space and the patch size are joined into
                                // versionView alone.
                                setNightMode(this.versionView, 0);
                                StringBuilder sb = new StringBuilder();
                                sb.append(versionText);
                                if (!DeviceInfoUtils.isVivoRom()) {
                                    // Foldables, and the vivo ROM below, use a full-width " / "
                                    // separator. Other devices pad with full-width spaces sized to
                                    // the themed horizontal margin.
                                    if (DeviceInfoUtils.isFoldable()) {
                                        sb.append("　/　");
                                    } else {
                                        VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
                                        if (activity != null) {
                                            // Pad with full-width spaces matching the themed horizontal margin
                                            TypedArray typedArray = activity.getTheme().obtainStyledAttributes(new int[]{R.attr.vivo_upgrade_subtitle_size_layout_margin_horizontal});
                                            int size = typedArray.getDimensionPixelSize(0, activity.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_size_marginleft));
                                            int spaceSize = activity.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_space_size);
                                            // size / spaceSize is integer division, so the count
                                            // is already truncated before BigDecimal rounding,
                                            // e.g. 40 / 16 gives 2 spaces.
                                            int spaceCount = new BigDecimal(size / spaceSize).setScale(0, 4).intValue();
                                            for (int i = 0; i < spaceCount; i++) {
                                                sb.append("　");
                                            }
                                            typedArray.recycle();
                                        }
                                    }
                                } else {
                                    sb.append("　/　");
                                }
                                sb.append(ExtendUtils.getString(6, sizeText));
                                sb.append("　");
                                sb.append(patchSizeText);
                                String resultText = sb.toString();
                                SpannableString span = new SpannableString(resultText);
                                int color = getThemeColor();
                                // The first "/" is tinted with the theme colour only when one was
                                // resolved (not -1), and only on the vivo ROM or foldables.
                                if (color != -1 && (DeviceInfoUtils.isVivoRom() || DeviceInfoUtils.isFoldable())) {
                                    int fullSizeIndex = resultText.indexOf("/");
                                    if (fullSizeIndex >= 0) {
                                        span.setSpan(new ForegroundColorSpan(color), fullSizeIndex, fullSizeIndex + 1, 17);
                                    }
                                }
                                if (map.containsKey(22)) {
                                    // Strike through the full size when a patch size follows it
                                    int startIndexFullSize = resultText.length() - patchSizeText.length() - 1 - sizeText.length();
                                    int endIndexFullSize = resultText.length() - patchSizeText.length() - 1;
                                    if (startIndexFullSize >= 0 && startIndexFullSize < resultText.length()) {
                                        span.setSpan(new StrikethroughSpan(), startIndexFullSize, endIndexFullSize, 17);
                                    }
                                }
                                // The spoken version text always uses the slash separator and
                                // names the patch size when one exists, otherwise the full size.
                                this.versionDescription = versionText + "　/　" + ExtendUtils.getString(6, !TextUtils.isEmpty(patchSizeText) ? patchSizeText : sizeText);
                                this.versionView.setText(span);
                                // A single-line, selected and focusable view is needed for the
                                // marquee to scroll; a repeat limit of -1 repeats it indefinitely.
                                this.versionView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                this.versionView.setFocusable(true);
                                this.versionView.setSelected(true);
                                this.versionView.setSingleLine();
                                this.versionView.setMarqueeRepeatLimit(-1);
                                // The separate slash and size views are hidden because versionView
                                // now carries the whole line.
                                TextView textView3 = this.slashView;
                                if (textView3 != null) {
                                    textView3.setVisibility(View.GONE);
                                }
                                LinearLayout linearLayout = this.subtitleSizeLayout;
                                if (linearLayout != null) {
                                    linearLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    // The checkbox state is applied only once per saved config; saveDialogInfo
                    // puts key 71 back whenever the dialog state is saved again.
                    map.remove(71);
                    setDialogTheme(this.buttonCount);
                } else {
                    UpgradeLog.logInfo(TAG, "dialogInfo.getViewInfoMap() is null");
                }
            }
            if (this.dialogInfo == null) {
                UpgradeLog.logInfo(TAG, "dialogInfo is null");
            } else {
                HashMap mapOnclickListener = this.dialogInfo.buttons;
                if (mapOnclickListener == null) {
                    UpgradeLog.logInfo(TAG, "dialogInfo.getViewListenerMap is null");
                } else {
                    for (Object item : mapOnclickListener.entrySet()) {
                        Map.Entry listener = (Map.Entry) item;
                        UpgradeLog.logDebug(TAG, "mapOnclickListener key :" + listener.getKey());
                        setButtonOnClickListener((Integer) listener.getKey(), (View.OnClickListener) listener.getValue());
                    }
                    // Checked-change handlers are read only when the buttons map is non-null, and
                    // only the key 7 handler is attached, to the checkbox.
                    HashMap mapOnCheckedChangedListener = this.dialogInfo.handlers;
                    if (mapOnCheckedChangedListener == null) {
                        UpgradeLog.logInfo(TAG, "dialogInfo.getCheckedChangeListenerMap is null");
                    } else {
                        for (Object item : mapOnCheckedChangedListener.entrySet()) {
                            Map.Entry listener = (Map.Entry) item;
                            UpgradeLog.logDebug(TAG, "mapOnCheckedChangedListener key :" + listener.getKey());
                            Integer viewKey = (Integer) listener.getKey();
                            CompoundButton.OnCheckedChangeListener viewListener = (CompoundButton.OnCheckedChangeListener) listener.getValue();
                            if (viewKey.intValue() != 7) {
                                continue;
                            }
                            CheckBox checkBox = this.checkBox;
                            if (checkBox == null) {
                                UpgradeLog.logInfo(TAG, "chackbox is null ");
                                continue;
                            }
                            checkBox.setOnCheckedChangeListener(viewListener);
                        }
                    }
                }
            }
            // The external listener is told after all texts, visibilities and listeners are in
            // place.
            DialogListener dialogListener = this.dialogListener;
            if (dialogListener != null) {
                dialogListener.updateDialog();
            }
            // Re-run so the content descriptions pick up the texts just set.
            setupTalkback();
        }
    }

    /**
     * Stores the live progress under key 6, when that key exists, and the checkbox state under key
     * 71 as 1 or 0, when key 7 exists. It then returns the config to the holder. The next
     * updateDialog turns 71 back into "true" or "false" and re-checks the box.
     */
    public final void saveDialogInfo() {
        DialogConfig dialogConfig = this.dialogInfo;
        if (dialogConfig != null) {
            HashMap valueMap = dialogConfig.values;
            if (valueMap != null) {
                if (this.progressBar != null && valueMap.containsKey(6)) {
                    valueMap.put(6, Integer.valueOf(this.progressBar.getProgressBar().getProgress()));
                }
                CheckBox checkBox = this.checkBox;
                if (checkBox != null && valueMap.containsKey(7)) {
                    valueMap.put(71, Integer.valueOf(checkBox.isChecked() ? 1 : 0));
                }
            }
        }
        UpgradeConfigHolder.upgradeConfig.dialogConfig = this.dialogInfo;
    }

    /**
     * Looks up every view from rootView and returns early if there is none. descLayout must exist,
     * because the button panel is searched inside it. The button wrapper type is chosen from the
     * positive button's class alone, so all three buttons are expected to share that class.
     */
    public void bindViews() {
        View view = this.rootView;
        if (view == null) {
            return;
        }
        this.titleView = (TextView) view.findViewById(R.id.vivo_upgrade_title);
        this.scrollView = (MyScrollView) this.rootView.findViewById(R.id.vivo_upgrade_subtitle_scrollview);
        this.subtitleVersionLayout = (LinearLayout) this.rootView.findViewById(R.id.vivo_upgrade_subtitle_version_layout);
        this.subtitleSizeLayout = (LinearLayout) this.rootView.findViewById(R.id.vivo_upgrade_subtitle_size_layout);
        this.versionView = (TextView) this.rootView.findViewById(R.id.vivo_upgrade_subtitle_version);
        this.slashView = (TextView) this.rootView.findViewById(R.id.vivo_upgrade_subtitle_slash);
        this.sizeView = (TextView) this.rootView.findViewById(R.id.vivo_upgrade_subtitle_size);
        this.patchSizeView = (TextView) this.rootView.findViewById(R.id.vivo_upgrade_subtitle_patch_size);
        this.descLayout = (LinearLayout) this.rootView.findViewById(R.id.vivo_upgrade_desc_layout);
        this.descTitleView = (TextView) this.rootView.findViewById(R.id.vivo_upgrade_desc_title);
        this.descView = (TextView) this.rootView.findViewById(R.id.vivo_upgrade_desc);
        this.downloadProgressLayout = (ViewGroup) this.rootView.findViewById(R.id.vivo_upgrade_download_progress_layout);
        View progress = this.rootView.findViewById(R.id.vivo_upgrade_download_progress);
        if (progress instanceof VProgressBar) {
            this.progressBar = new VProgressBarWrapper((VProgressBar) progress);
        } else {
            this.progressBar = new ProgressBarWrapper((ProgressBar) progress);
        }
        this.progressTextView = (TextView) this.rootView.findViewById(R.id.vivo_upgrade_download_progress_text);
        this.installMessageView = (TextView) this.rootView.findViewById(R.id.vivo_upgrade_install_message);
        this.errorMessageView = (TextView) this.rootView.findViewById(R.id.vivo_upgrade_error_message);
        this.checkBoxLayout = (CheckBoxLayout) this.rootView.findViewById(R.id.checkbox_layout);
        this.checkBox = (CheckBox) this.rootView.findViewById(R.id.vivo_upgrade_checkbox);
        View positiveView = this.rootView.findViewById(R.id.vivo_upgrade_positive_btn);
        View negativeView = this.rootView.findViewById(R.id.vivo_upgrade_negative_btn);
        View singleView = this.rootView.findViewById(R.id.vivo_upgrade_single_btn);
        if (positiveView instanceof VButton) {
            this.positiveButton = new VButtonWrapper((VButton) positiveView);
            this.negativeButton = new VButtonWrapper((VButton) negativeView);
            this.singleButton = new VButtonWrapper((VButton) singleView);
        } else {
            this.positiveButton = new TextViewWrapper((TextView) positiveView);
            this.negativeButton = new TextViewWrapper((TextView) negativeView);
            this.singleButton = new TextViewWrapper((TextView) singleView);
        }
        this.positiveButtonLayout = (ViewGroup) this.rootView.findViewById(R.id.vivo_upgrade_positive_btn_layout);
        this.negativeButtonLayout = (ViewGroup) this.rootView.findViewById(R.id.vivo_upgrade_negative_btn_layout);
        this.singleButtonLayout = (ViewGroup) this.rootView.findViewById(R.id.vivo_upgrade_single_btn_layout);
        this.buttonLayout = (ViewGroup) this.rootView.findViewById(R.id.ly_btn);
        this.buttonPanel = (ViewGroup) this.descLayout.findViewById(R.id.vivo_upgrade_button_panel);
        TextView textView = this.descView;
        if (textView != null) {
            // Lets a long description scroll inside its own TextView when its height is capped.
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        // The builder's DialogListener, if any, can adjust the freshly bound views before TalkBack
        // setup reads them.
        this.dialogListener = UpgradeModleBuilder.getsDialogListener();
        DialogListener dialogListener = this.dialogListener;
        if (dialogListener != null) {
            dialogListener.initDialog(this.rootView);
        }
        setupTalkback();
    }

    /**
     * Calls a public setNightMode(int) on the view's class through reflection when the class has
     * one; otherwise the exception is logged and the view is unchanged.
     */
    public static void setNightMode(View view, int mode) {
        UpgradeLog.logInfo(TAG, "setNightMode mode:0");
        if (view == null) {
            return;
        }
        try {
            Method setNightModeMethod = view.getClass().getMethod("setNightMode", Integer.TYPE);
            setNightModeMethod.invoke(view, Integer.valueOf(mode));
        } catch (Exception e) {
            UpgradeLog.logInfo(TAG, "setNightMode exception:" + e);
        }
    }
}
