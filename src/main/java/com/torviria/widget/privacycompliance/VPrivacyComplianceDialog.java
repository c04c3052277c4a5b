/*
 * Builds an app privacy-consent dialog by wrapping a second, inner dialog: the outer Dialog is
 * never shown itself, and its show and dismiss forward to the inner one. The constructors store
 * the inputs and run initDialog, which inflates one of three layouts, fills in the statement text,
 * checkboxes and optional operation view, and creates the inner dialog from either a
 * VDialogBuilder or a FrameworkDialogBuilder. isOverRomVersion decides the layout, the builder and
 * where the icon goes, and the later setters branch on whether the result is a VDialog or an
 * AlertDialog. Button, checkbox, key, show, dismiss and cancel events all go to one
 * VPrivacyComplianceDialogClickListener, which is read at event time. The nested builder collects
 * the same values and passes them to the widest constructor.
 */
package com.torviria.widget.privacycompliance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.HttpClientUtils;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.FileUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.dialog.BaseDialogBuilder;
import com.torviria.widget.dialog.CustomCheckBox;
import com.torviria.widget.dialog.FrameworkDialogBuilder;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.dialog.VDialogBuilder;
import com.torviria.widget.dialog.VDialogCustomCheckBox;
import com.torviria.widget.dialog.MinelinDialogBuilder;
import com.vivo.privacycompliance.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 隐私合规设置弹窗。
 */
public class VPrivacyComplianceDialog extends Dialog {
    /**
     * Tag for the debug logs written by initDialog.
     */
    private static final String TAG = "vprivacycompliance_5.0.0.12";
    /**
     * Threshold compared against RomVersionUtils.getRomVersion in isOverRomVersion.
     */
    private static final float TARGET = 13.0f;
    /**
     * Set only through the constructors; true makes isOverRomVersion return true whatever the ROM
     * version.
     */
    private boolean overRomVersion = false;
    private ImageView mAppIconView;
    private LinearLayout mCheckboxArea;
    private Context mContext;
    /**
     * Inner dialog that is actually displayed; null until initDialog finishes, and replaced by a
     * new one each time initDialog runs again.
     */
    private Dialog mPrivacyComplianceDialog;
    private VPrivacyComplianceDialogClickListener mPrivacyComplianceDialogClickListener;
    /**
     * Read only by setPositiveColor: when false, a color equal to mPositiveColor is not applied.
     */
    private boolean mUseDefaultPositiveColor = true;
    private int mThemeResId;
    /**
     * Holds an Integer resource id, a Drawable or a Bitmap; a value of any other type is ignored
     * by both icon branches in initDialog.
     */
    private Object mAppIcon;
    private CharSequence mAppName;
    /**
     * One checkbox row is built per entry, in list order.
     */
    private ArrayList<String> mHintList;
    private View mOperationArea;
    private LinearLayout mOperationAreaLl;
    private CharSequence mPrivacyState;
    private TextView mPrivacyStateView;
    private LinearLayout mPrivacyStateContent;
    private int mPositiveColor = -1;
    /**
     * Index of the hint checked at build time; -1, or any index outside the list, checks nothing
     * because rows are numbered from 0.
     */
    private int mDefaultIndex = -1;
    private CharSequence mPositiveText;
    private CharSequence mNegativeText;
    private ScrollView mScrollView;

    /**
     * Does not call initDialog, so mPrivacyComplianceDialog stays null and show, dismiss and the
     * button color setters do nothing.
     */
    protected VPrivacyComplianceDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Leaves overRomVersion false and mUseDefaultPositiveColor true; initDialog runs last because
     * it reads every field assigned above.
     */
    protected VPrivacyComplianceDialog(@NonNull Context context, int themeResId, Object appIcon, CharSequence appName, CharSequence privacyState, View operArea, ArrayList<String> hintList,
                                       CharSequence positiveText, CharSequence negativeText, int positiveColor, VPrivacyComplianceDialogClickListener privacyComplianceDialogClickListener, int defaultIndex) {
        super(context, themeResId);
        this.mContext = context;
        this.mThemeResId = themeResId;
        this.mAppIcon = appIcon;
        this.mAppName = appName;
        this.mPrivacyState = privacyState;
        this.mOperationArea = operArea;
        this.mHintList = hintList;
        this.mPositiveText = positiveText;
        this.mNegativeText = negativeText;
        this.mPositiveColor = positiveColor;
        this.mPrivacyComplianceDialogClickListener = privacyComplianceDialogClickListener;
        this.mDefaultIndex = defaultIndex;
        initDialog();
    }

    /**
     * Same as the previous constructor, but overRomVersion can force the newer style.
     */
    protected VPrivacyComplianceDialog(@NonNull Context context, int themeResId, Object appIcon, CharSequence appName, CharSequence privacyState, View operArea, ArrayList<String> hintList,
                                       CharSequence positiveText, CharSequence negativeText, int positiveColor, VPrivacyComplianceDialogClickListener privacyComplianceDialogClickListener, int defaultIndex, boolean overRomVersion) {
        super(context, themeResId);
        this.mContext = context;
        this.mThemeResId = themeResId;
        this.mAppIcon = appIcon;
        this.mAppName = appName;
        this.mPrivacyState = privacyState;
        this.mOperationArea = operArea;
        this.mHintList = hintList;
        this.mPositiveText = positiveText;
        this.mNegativeText = negativeText;
        this.mPositiveColor = positiveColor;
        this.mPrivacyComplianceDialogClickListener = privacyComplianceDialogClickListener;
        this.overRomVersion = overRomVersion;
        this.mDefaultIndex = defaultIndex;
        initDialog();
    }

    /**
     * Widest constructor, the one used by PrivacyComplianceDialogBuilder.create.
     */
    protected VPrivacyComplianceDialog(@NonNull Context context, int themeResId, Object appIcon, CharSequence appName, CharSequence privacyState, View operArea, ArrayList<String> hintList,
                                       CharSequence positiveText, CharSequence negativeText, int positiveColor, VPrivacyComplianceDialogClickListener privacyComplianceDialogClickListener, int defaultIndex, boolean overRomVersion, boolean mUseDefaultPositiveColor) {
        super(context, themeResId);
        this.mContext = context;
        this.mThemeResId = themeResId;
        this.mAppIcon = appIcon;
        this.mAppName = appName;
        this.mPrivacyState = privacyState;
        this.mOperationArea = operArea;
        this.mHintList = hintList;
        this.mPositiveText = positiveText;
        this.mNegativeText = negativeText;
        this.mPositiveColor = positiveColor;
        this.mPrivacyComplianceDialogClickListener = privacyComplianceDialogClickListener;
        this.overRomVersion = overRomVersion;
        this.mDefaultIndex = defaultIndex;
        this.mUseDefaultPositiveColor = mUseDefaultPositiveColor;
        initDialog();
    }

    /**
     * Looks up a color resource by name at run time; refreshView uses the result when a global
     * theme is active.
     */
    private int getGlobalTextColorResId(Context context) {
        return ThemeUtils.getIdentifier(context, "dialog_text_color", "color", "vivo");
    }

    /**
     * Builds the content view and the inner dialog in one pass: choose and inflate a layout, fill
     * the statement and checkboxes, attach scroll effects, then configure a builder with buttons,
     * icon and title, create the dialog, attach the content view and register the key, dismiss and
     * cancel listeners. The builder callbacks and listeners all read
     * mPrivacyComplianceDialogClickListener when they fire.
     */
    private void initDialog() {
        View privacyView = null;
        // Example: icon given and no operation view picks the "a" layout (rom14 or rom13 variant);
        // an operation view picks the "b" layout even when an icon is also given; neither given
        // also falls to the "b" layout, with the operation area left as the layout defines it.
        if (mOperationArea == null && mAppIcon != null) {
            VLogger.debug(TAG, "initDialog appIcon isOverRomVersion = " + isOverRomVersion());
            privacyView = isOverRomVersion() ? getLayoutInflater().inflate(R.layout.torviria_dialog_a_privacycompliance_rom14, null) : getLayoutInflater().inflate(R.layout.torviria_dialog_a_privacycompliance_rom13, null);
            mPrivacyStateView = privacyView.findViewById(R.id.privacyState);
            mPrivacyStateContent = privacyView.findViewById(R.id.privacyStateContent);
            mCheckboxArea = privacyView.findViewById(R.id.checkboxArea);
            mScrollView = privacyView.findViewById(R.id.scrollerContent);
            // Below the threshold the icon goes into the layout's own ImageView. At or above it,
            // the icon is handed to the builder instead (see the isOverRomVersion() block after
            // the button setup). Only Integer resource ids, Drawables and Bitmaps are applied.
            if (!isOverRomVersion()) {
                mAppIconView = privacyView.findViewById(R.id.appIcon);
                if (mAppIcon != null && mAppIcon instanceof Integer) {
                    mAppIconView.setImageResource((int) mAppIcon);
                } else if (mAppIcon != null && mAppIcon instanceof Drawable) {
                    mAppIconView.setImageDrawable((Drawable) mAppIcon);
                } else if (mAppIcon != null && mAppIcon instanceof Bitmap) {
                    mAppIconView.setImageBitmap((Bitmap) mAppIcon);
                }
            }
        } else {
            VLogger.debug(TAG, "initDialog mOperationArea");
            // The "b" layout has no appIcon view, so mAppIconView stays null here; below the
            // threshold the icon is then not placed anywhere.
            privacyView = getLayoutInflater().inflate(R.layout.torviria_dialog_b_privacycompliance_rom14, null);
            mPrivacyStateView = privacyView.findViewById(R.id.privacyState);
            mPrivacyStateContent = privacyView.findViewById(R.id.privacyStateContent);
            mOperationAreaLl = privacyView.findViewById(R.id.operationArea);
            mCheckboxArea = privacyView.findViewById(R.id.checkboxArea);
            // Only reached with a null operation view when mAppIcon is also null; in that case
            // nothing is added.
            if (mOperationArea != null) {
                mOperationAreaLl.setVisibility(View.VISIBLE);
                mOperationAreaLl.addView(mOperationArea);
            }
            mScrollView = privacyView.findViewById(R.id.scrollerContent);
        }
        ReflectUtils.setNightMode(mPrivacyStateView, 0);
        // The text is set and the view made visible only for non-empty input; otherwise the view
        // keeps the visibility from the layout.
        if (!TextUtils.isEmpty(mPrivacyState)) {
            mPrivacyStateView.setText(mPrivacyState);
            refreshView();
            mPrivacyStateView.setVisibility(View.VISIBLE);
        }
        // Lets clickable spans in the statement respond to taps; setPrivacyState sets this again
        // when the text is replaced later.
        mPrivacyStateView.setMovementMethod(LinkMovementMethod.getInstance());
        // Needs mCheckboxArea, found above in both layout branches, and reads mHintList and
        // mDefaultIndex.
        setCheckbox(mDefaultIndex);
        FileUtils.styleText(mPrivacyStateView);
        // The helper class and method are named as strings and passed with their parameter types,
        // so they are resolved at run time rather than referenced directly.
        VPrivacyComplianceView.callSpringEffect("com.vivo.springkit.nestedScroll.SpringEffectHelper", "setSpringEffect",
                new Class[] {Context.class, ScrollView.class, boolean.class}, mContext, mScrollView, true);
        VPrivacyComplianceView.callSpringEffect("com.vivo.springkit.nestedScroll.FlingEffectHelper", "setFlingEffect",
                new Class[] {Context.class, ScrollView.class, boolean.class}, mContext, mScrollView, true);
        // Over-scroll feedback appears only when the content is longer than the scroll view.
        mScrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        // VDialogBuilder at or above the threshold, FrameworkDialogBuilder below; the type of
        // dialog it creates decides which branch of each later instanceof check runs.
        BaseDialogBuilder builder = isOverRomVersion() ? new VDialogBuilder(mContext, mThemeResId) : new FrameworkDialogBuilder(mContext, mThemeResId);
        builder.setPositiveButton(mPositiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener field is read at click time, so a listener registered after
                        // construction still receives these callbacks.
                        if (mPrivacyComplianceDialogClickListener != null) {
                            mPrivacyComplianceDialogClickListener.onPositiveButtonClick();
                            // Both overloads are called, the no-argument one first.
                            mPrivacyComplianceDialogClickListener.onPositiveButtonClick(dialog, which);
                        }
                    }
                }).
                setNegativeButton(mNegativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mPrivacyComplianceDialogClickListener != null) {
                            mPrivacyComplianceDialogClickListener.onNegativeButtonClick();
                            mPrivacyComplianceDialogClickListener.onNegativeButtonClick(dialog, which);
                        }
                    }
                }).setOnDialogShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Runs each time the inner dialog is shown.
                        if (mPrivacyComplianceDialogClickListener != null) {
                            mPrivacyComplianceDialogClickListener.onShow();
                        }
                    }
                });
        // At or above the threshold the icon goes to the builder; a Bitmap is wrapped in a
        // BitmapDrawable using the context's resources.
        if (isOverRomVersion()) {
            if (mAppIcon != null && mAppIcon instanceof Integer) {
                builder.setIcon((int) mAppIcon);
            } else if (mAppIcon != null && mAppIcon instanceof Drawable) {
                builder.setIcon((Drawable) mAppIcon);
            } else if (mAppIcon != null && mAppIcon instanceof Bitmap) {
                builder.setIcon(new BitmapDrawable(mContext.getResources(), (Bitmap) mAppIcon));
            }
        }
        // A null or empty name leaves the builder's title unset.
        if (!TextUtils.isEmpty(mAppName)) {
            builder.setTitle(mAppName);
        }
        // The dialog is created first and the content view is attached afterwards, directly on the
        // created dialog.
        mPrivacyComplianceDialog = builder.create();
        // Touching outside does not close the dialog; key handling is left to the key listener
        // below.
        mPrivacyComplianceDialog.setCanceledOnTouchOutside(false);
        // A created dialog that is neither a VDialog nor an AlertDialog gets no content view.
        if (mPrivacyComplianceDialog instanceof VDialog) {
            ((VDialog) mPrivacyComplianceDialog).setView(privacyView);
        } else if (mPrivacyComplianceDialog instanceof AlertDialog) {
            ((AlertDialog) mPrivacyComplianceDialog).setView(privacyView);
        }
        mPrivacyComplianceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (mPrivacyComplianceDialogClickListener != null) {
                    // Returning true from the listener consumes the key event, for example to keep
                    // the back key from cancelling the dialog.
                    return mPrivacyComplianceDialogClickListener.onKeyListener(dialog, keyCode, event);
                }
                // Without a listener the event goes on to the dialog's default handling.
                return false;
            }
        });
        mPrivacyComplianceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mPrivacyComplianceDialogClickListener != null) {
                    mPrivacyComplianceDialogClickListener.onDismiss();
                }
            }
        });
        mPrivacyComplianceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mPrivacyComplianceDialogClickListener != null) {
                    mPrivacyComplianceDialogClickListener.onCancel(dialog);
                }
            }
        });
        // Applies the same night-mode call to the icon view, whichever source getAppIconView picks
        // for the current version.
        if (getAppIconView() != null) {
            ReflectUtils.setNightMode(getAppIconView(), 0);
        }
    }

    private boolean isOverRomVersion() {
        // True when RomVersionUtils.getRomVersion is at least TARGET (13.0), or when the caller forced the
        // newer style. This one result picks the layout, the builder class, where the icon goes
        // and which button API is used, so every call must agree.
        return RomVersionUtils.getRomVersion(mContext) >= TARGET || overRomVersion;
    }

    /**
     * 设置多选框选项
     *
     * @param selectIndex 默认选中项
     */
    private void setCheckbox(int selectIndex) {
        // A null or empty list adds no rows and leaves the area's visibility as the layout defines
        // it.
        if (mHintList != null && mHintList.size() > 0) {
            mCheckboxArea.setVisibility(View.VISIBLE);
            for (int i = 0; i < mHintList.size(); i++) {
                String hint = mHintList.get(i);
                // Each hint gets its own full-width row so that a tap anywhere on the row toggles
                // the checkbox.
                LinearLayout checkboxLl = new LinearLayout(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.START;
                // Example: three hints give rows with top margins of 0, 8dp and 8dp, so the gap is
                // only between rows.
                if (i != 0) {
                    params.topMargin = HttpClientUtils.dp2Px(8f);
                }
                CheckBox checkBox = (CheckBox) CustomCheckBox.createCheckBox(mContext).getView();
                checkBox.setPaddingRelative(HttpClientUtils.dp2Px(6f), 0, 0, 0);
                FileUtils.styleText(checkBox);
                checkBox.setTextAppearance(mContext, R.style.VCheckBoxTextAppearance);
                // The hint color resource is applied only when the created checkbox is a
                // VDialogCustomCheckBox.
                if (checkBox instanceof VDialogCustomCheckBox) {
                    ((VDialogCustomCheckBox) checkBox).setTextColorResId(R.color.origin_privacy_view_checkbox_hint_color_rom13_5);
                }
                checkBox.setText(hint);
                checkboxLl.addView(checkBox);
                // The listeners report the hint text, not its index, so two identical hints cannot
                // be told apart by the callback.
                final CheckBox finalCheckBox = checkBox;
                checkboxLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row tap toggles the checkbox by hand and then reports the new state.
                        finalCheckBox.setChecked(!finalCheckBox.isChecked());
                        if (mPrivacyComplianceDialogClickListener != null) {
                            mPrivacyComplianceDialogClickListener.onCheckBoxSelect(hint, finalCheckBox.isChecked());
                        }
                    }
                });
                // A direct tap is handled by the checkbox itself, which toggles before this runs,
                // so the reported state is already the new one.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPrivacyComplianceDialogClickListener != null) {
                            mPrivacyComplianceDialogClickListener.onCheckBoxSelect(hint, finalCheckBox.isChecked());
                        }

                    }
                });
                // Checked after the click listeners are attached, but no change listener exists,
                // so the initial check sends no onCheckBoxSelect.
                if (selectIndex == i) {
                    checkBox.setChecked(true);
                }
                mCheckboxArea.addView(checkboxLl, params);
            }
        }
    }

    @Override
    public void dismiss() {
        // Only the inner dialog is dismissed, since it is the one on screen.
        if (mPrivacyComplianceDialog != null) {
            mPrivacyComplianceDialog.dismiss();
        }
    }

    /**
     * 获取App icon ImageView
     */
    public ImageView getAppIconView() {
        // Below the threshold this returns the layout's ImageView, which is null with the "b"
        // layout; otherwise it looks up the framework icon view in the inner dialog's window.
        if (!isOverRomVersion()) {
            return this.mAppIconView;
        }
        return mPrivacyComplianceDialog.getWindow().findViewById(android.R.id.icon);
    }

    /**
     * 获取内部dialog。
     */
    public Dialog getDialog() {
        // Null when the one-argument constructor was used.
        return mPrivacyComplianceDialog;
    }

    public TextView getPrivacyStateView() {
        return this.mPrivacyStateView;
    }

    /**
     * 根据当前主题刷新隐私声明的文字颜色
     */
    public void refreshView() {
        // Only the text color changes: the runtime-looked-up color under a global theme, otherwise
        // the library's own statement color.
        if (mPrivacyStateView != null) {
            if (ThemeUtils.isGlobalTheme(mContext)) {
                mPrivacyStateView.setTextColor(mContext.getResources().getColor(getGlobalTextColorResId(mContext)));
            } else {
                mPrivacyStateView.setTextColor(mContext.getResources().getColor(R.color.origin_privacy_view_state_color_rom13_5));
            }
        }
    }

    /**
     * Takes effect at once because every callback reads this field when it fires.
     */
    public void registerPrivacyComplianceDialogClickListener(VPrivacyComplianceDialogClickListener listener) {
        mPrivacyComplianceDialogClickListener = listener;
    }

    /**
     * 设置App icon，
     */
    public void setAppIcon(int appIcon) {
        // Sets the inner dialog's own icon slot, not the layout ImageView used below the
        // threshold.
        if (mPrivacyComplianceDialog instanceof VDialog) {
            ((VDialog) mPrivacyComplianceDialog).setIcon(appIcon);
        } else if (mPrivacyComplianceDialog instanceof AlertDialog) {
            ((AlertDialog) mPrivacyComplianceDialog).setIcon(appIcon);
        }
    }

    public void setAppIcon(Bitmap appIcon) {
    }

    /**
     * 设置App icon，drawable类型
     */
    public void setAppIcon(Drawable appIcon) {
        if (mPrivacyComplianceDialog instanceof VDialog) {
            ((VDialog) mPrivacyComplianceDialog).setIcon(appIcon);
        } else if (mPrivacyComplianceDialog instanceof AlertDialog) {
            ((AlertDialog) mPrivacyComplianceDialog).setIcon(appIcon);
        }
    }

    /**
     * 设置App名称
     */
    public void setAppName(CharSequence appName) {
        // Updates the inner dialog's title; mAppName is not changed.
        if (mPrivacyComplianceDialog instanceof VDialog) {
            ((VDialog) mPrivacyComplianceDialog).setTitle(appName);
        } else if (mPrivacyComplianceDialog instanceof AlertDialog) {
            ((AlertDialog) mPrivacyComplianceDialog).setTitle(appName);
        }
    }

    /**
     * 设置App操作栏View
     */
    public void setAppOperate(View appOperate) {
        // A non-null view sends initDialog down the "b" layout branch; it inflates a new layout
        // and creates a new inner dialog, rebuilding the text and checkboxes from the stored
        // fields.
        mOperationArea = appOperate;
        initDialog();
        // initDialog has already added the view; clearing the area first leaves it added only
        // once.
        if (mOperationAreaLl != null) {
            mOperationAreaLl.removeAllViews();
            mOperationAreaLl.setVisibility(View.VISIBLE);
            mOperationAreaLl.addView(appOperate);
        }
    }

    /**
     * 设置复选框
     *
     * @param selectIndex 默认选中项
     */
    public void setCheckbox(int selectIndex, String... checkboxHint) {
        // The hint list is reused and cleared in place rather than replaced.
        if (mHintList == null) {
            mHintList = new ArrayList<>();
        } else {
            mHintList.clear();
        }
        mHintList.addAll(Arrays.asList(checkboxHint));
        // Old rows are removed first, so a repeated call replaces the checkboxes instead of
        // appending more.
        if (mCheckboxArea != null) {
            mCheckboxArea.removeAllViews();
        }
        setCheckbox(selectIndex);
    }

    /**
     * 设置复选框
     */
    public void setCheckbox(String... checkboxHint) {
        // Uses the default index given at construction.
        setCheckbox(mDefaultIndex, checkboxHint);
    }

    /**
     * 设置反选按钮字体颜色
     */
    public void setNegativeColor(int negativeColor) {
        // A VDialog button gets a stroke color, an AlertDialog button a text color.
        if (mPrivacyComplianceDialog != null) {
            if (mPrivacyComplianceDialog instanceof VDialog) {
                ((VDialog) mPrivacyComplianceDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setStrokeColor(negativeColor);
            } else if (mPrivacyComplianceDialog instanceof AlertDialog) {
                ((AlertDialog) mPrivacyComplianceDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(negativeColor);
            }
        }
    }

    /**
     * 设置正选按钮字体颜色
     */
    public void setPositiveColor(int positiveColor) {
        // Example: with the default-color flag false, show passes mPositiveColor, which matches,
        // so the button keeps its own color; with the flag true it is recolored. mPositiveColor is
        // never updated here, so the comparison always uses the build-time value.
        if (!mUseDefaultPositiveColor && positiveColor == mPositiveColor) {
            return;
        }
        if (mPrivacyComplianceDialog != null) {
            if (mPrivacyComplianceDialog instanceof VDialog) {
                ((VDialog) mPrivacyComplianceDialog).getButton(AlertDialog.BUTTON_POSITIVE).setStrokeColor(positiveColor);
            } else if (mPrivacyComplianceDialog instanceof AlertDialog) {
                ((AlertDialog) mPrivacyComplianceDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(positiveColor);
            }
        }
    }

    /**
     * 设置隐私状态
     */
    public void setPrivacyState(CharSequence privacyState) {
        // Visibility is not changed and refreshView is not called, so after an empty build state
        // the view stays as the layout defines it.
        if (mPrivacyStateView != null) {
            mPrivacyStateView.setText(privacyState);
            mPrivacyStateView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 添加隐私状态View
     */
    public void setPrivacyStateView(View privacyState) {
        // Appends without removing earlier children, so repeated calls stack views.
        if (mPrivacyStateContent != null) {
            mPrivacyStateContent.addView(privacyState);
            mPrivacyStateContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // The inner dialog is shown before its window title and buttons are set up, so the buttons
        // being styled exist.
        if (mPrivacyComplianceDialog != null) {
            mPrivacyComplianceDialog.show();
            try {
                // getIdentifier returns 0 when the name is missing, and getString then throws; the
                // catch turns that into no title change.
                mPrivacyComplianceDialog.getWindow().setTitle(mContext.getString(mContext.getResources().getIdentifier("popup_window_default_title", "string", "android")));
            } catch (Exception e) {
                // 系统默认标题资源不可用时忽略
            }
            // Passes the stored color, so whether it is applied depends on
            // mUseDefaultPositiveColor as described in setPositiveColor.
            setPositiveColor(mPositiveColor);
            if (mPrivacyComplianceDialog instanceof VDialog) {
                FileUtils.styleEmphasisText(((VDialog) mPrivacyComplianceDialog).getButton(AlertDialog.BUTTON_POSITIVE).getButtonTextView());
                FileUtils.styleText(((VDialog) mPrivacyComplianceDialog).getButton(AlertDialog.BUTTON_NEGATIVE).getButtonTextView());
                // button 颜色刷新
                ((VDialog) mPrivacyComplianceDialog).getButton(AlertDialog.BUTTON_POSITIVE).updateColorAndFillet();
            } else if (mPrivacyComplianceDialog instanceof AlertDialog) {
                // The positive button gets emphasis styling and the negative one plain styling,
                // matching the VDialog branch.
                FileUtils.styleEmphasisText(((AlertDialog) mPrivacyComplianceDialog).getButton(AlertDialog.BUTTON_POSITIVE));
                FileUtils.styleText(((AlertDialog) mPrivacyComplianceDialog).getButton(AlertDialog.BUTTON_NEGATIVE));
            }
        }
    }

    /**
     * 构建器
     */
    public static class PrivacyComplianceDialogBuilder extends MinelinDialogBuilder {
        /**
         * These fields mirror the dialog's own and are passed unchanged to the widest constructor
         * by create.
         */
        private Context mContext;
        private int mThemeResId;
        private Object mAppIcon;
        private CharSequence mAppName;
        private ArrayList<String> mHintList;
        private View mOperationArea;
        private CharSequence mPrivacyState;
        private CharSequence mPositiveText;
        private VPrivacyComplianceDialogClickListener mPrivacyComplianceDialogClickListener;
        private CharSequence mNegativeText;

        private int mPositiveColor;

        private int mDefaultIndex = -1;

        private boolean overRomVersion = false;

        private boolean mUseDefaultPositiveButtonColor = true;

        public PrivacyComplianceDialogBuilder(Context context) {
            this(context, -2);
        }

        public PrivacyComplianceDialogBuilder(Context context, int style) {
            super(context, style);
            this.mContext = context;
            this.mThemeResId = style;
            // Default positive color is the theme value for this key, falling back to the accent
            // color; setPositiveColor replaces it.
            this.mPositiveColor = VThemeIconUtils.getThemeColor(context, "torviria.button.text_color", VThemeIconUtils.getAccentColor(context));
        }

        /**
         * 创建VPrivacyComplianceDialog
         */
        @Override
        public VPrivacyComplianceDialog create() {
            // Each call builds a new dialog, and the constructor runs initDialog, so the whole
            // inner dialog exists on return; builder changes made afterwards do not reach it.
            VPrivacyComplianceDialog privacyComplianceDialog = new VPrivacyComplianceDialog(
                    mContext,
                    mThemeResId,
                    mAppIcon,
                    mAppName,
                    mPrivacyState,
                    mOperationArea,
                    mHintList,
                    mPositiveText,
                    mNegativeText,
                    mPositiveColor,
                    mPrivacyComplianceDialogClickListener,
                    mDefaultIndex,
                    overRomVersion,
                    mUseDefaultPositiveButtonColor
            );
            return privacyComplianceDialog;
        }

        /**
         * 设置App图标
         */
        public PrivacyComplianceDialogBuilder setAppIcon(int appIcon) {
            // Stored boxed as an Integer, which is the type initDialog checks for a resource id.
            mAppIcon = appIcon;
            return this;
        }

        /**
         * 设置App图标
         */
        public PrivacyComplianceDialogBuilder setAppIcon(Bitmap appIcon) {
            // Applied directly to the ImageView below the threshold and wrapped in a
            // BitmapDrawable at or above it.
            mAppIcon = appIcon;
            return this;
        }

        /**
         * 设置App图标
         */
        public PrivacyComplianceDialogBuilder setAppIcon(Drawable appIcon) {
            mAppIcon = appIcon;
            return this;
        }

        /**
         * 设置App名称
         */
        public PrivacyComplianceDialogBuilder setAppName(CharSequence appName) {
            mAppName = appName;
            return this;
        }

        /**
         * 设置App操作栏View
         */
        public PrivacyComplianceDialogBuilder setAppOperate(View appOperate) {
            // A non-null view makes initDialog use the "b" layout.
            mOperationArea = appOperate;
            return this;
        }

        /**
         * 设置复选框
         *
         * @param selectIndex 默认选中项
         */
        public PrivacyComplianceDialogBuilder setCheckbox(int selectIndex, String... checkboxHint) {
            // Each call starts a new list, so earlier hints are dropped, and also sets the default
            // index.
            mHintList = new ArrayList<>();
            mHintList.addAll(Arrays.asList(checkboxHint));
            mDefaultIndex = selectIndex;
            return this;
        }

        /**
         * 设置复选框
         */
        public PrivacyComplianceDialogBuilder setCheckbox(String... checkboxHint) {
            // -1 leaves every checkbox unchecked.
            setCheckbox(-1, checkboxHint);
            return this;
        }

        /**
         * 设置反选按钮文字
         */
        public PrivacyComplianceDialogBuilder setNegativeText(CharSequence negativeButtonText) {
            mNegativeText = negativeButtonText;
            return this;
        }

        /**
         * 设置是否强制使用高版本ROM样式
         */
        public PrivacyComplianceDialogBuilder setOverRomVersion(boolean overRomVersion) {
            // True forces the newer layout, builder and icon placement regardless of the ROM
            // version.
            this.overRomVersion = overRomVersion;
            return this;
        }


        /**
         * 设置正选按钮字体颜色
         */
        public PrivacyComplianceDialogBuilder setPositiveColor(int positiveButtonColor) {
            // Replaces the theme-derived default set in the constructor.
            mPositiveColor = positiveButtonColor;
            return this;
        }

        /**
         * 设置正选按钮文字
         */
        public PrivacyComplianceDialogBuilder setPositiveText(CharSequence positiveButtonText) {
            mPositiveText = positiveButtonText;
            return this;
        }

        /**
         * 注册PrivacyComplianceDialog点击事件的回调
         */
        public PrivacyComplianceDialogBuilder setPrivacyComplianceDialogClickListener(VPrivacyComplianceDialogClickListener listener) {
            mPrivacyComplianceDialogClickListener = listener;
            return this;
        }

        /**
         * 设置隐私状态
         */
        public PrivacyComplianceDialogBuilder setPrivacyState(CharSequence privacyState) {
            mPrivacyState = privacyState;
            return this;
        }

        /**
         * 设置是否使用默认的正选按钮颜色
         */
        public PrivacyComplianceDialogBuilder setUseDefaultPositiveButtonColor(boolean usePromitButtonColor) {
            // False makes the dialog's show skip recoloring the positive button, because the color
            // it passes always equals the stored one.
            mUseDefaultPositiveButtonColor = usePromitButtonColor;
            return this;
        }

        /**
         * 显示dialog
         */
        @Override
        public VPrivacyComplianceDialog show() {
            // Creates and shows in one step; the returned dialog is needed later for dismiss or
            // the setters.
            VPrivacyComplianceDialog privacyComplianceDialog = create();
            privacyComplianceDialog.show();
            return privacyComplianceDialog;
        }

    }

}
