/*
 * Builds a two-option privacy retention dialog in which the user picks a full-function or a
 * base-function mode, and reports button, radio, key, show and dismiss events to a
 * VPrivacyRetainClickListener. The outer class extends Dialog but acts as a wrapper. Its
 * constructor inflates the content view and hands it to an inner dialog made by VDialogBuilder or
 * FrameworkDialogBuilder, and show and dismiss work on that inner dialog. The nested
 * PrivacyRetainDialogBuilder gathers the texts, colour, listener and version flag, then passes
 * them to the full constructor. The texts and flag must be in the fields before initRetainDialog
 * runs, because it reads them once to fill the views and choose the builder.
 */
package com.torviria.widget.privacycompliance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.FileUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.dialog.BaseDialogBuilder;
import com.torviria.widget.dialog.FrameworkDialogBuilder;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.dialog.VDialogBuilder;
import com.torviria.widget.dialog.VDialogUtils;
import com.torviria.widget.dialog.MinelinDialogBuilder;
import com.torviria.widget.selection.VRadioButton;
import com.vivo.privacycompliance.R;

/**
 * Holds the texts from the builder, the views found in the inflated layout, and the inner dialog
 * mPrivacyRetainDialog that actually appears; the overridden show displays only that inner dialog.
 */
public class VPrivacyRetainDialog extends Dialog {
    /**
     * Starts at -1 until a constructor sets it; the builder replaces it with the theme accent
     * colour, and show applies it through setPositiveColor.
     */
    private int mPositiveColor = -1;
    private Context mContext;
    private String mTitle;
    private String mFullFunTitle;
    private String mFullFunDesc;
    private String mBaseFunTitle;
    private String mBaseFunDesc;
    private CharSequence mPrivacyState;

    private String mPositiveText;
    private String mNegativeText;

    private RelativeLayout mFullFunContainer;
    private TextView mFullFunTitleView;
    private TextView mFullFunDescView;

    private RelativeLayout mBaseFunContainer;
    private TextView mBaseFunTitleView;
    private TextView mBaseFunDescView;

    private TextView mPrivacyStateView;

    private VRadioButton mFullRadioButton;
    private VRadioButton mBaseRadioButton;

    private VPrivacyRetainClickListener mPrivacyRetainClickListener;
    private int mThemeResId;

    private ScrollView mScrollView;

    /**
     * Forces the VDialogBuilder path even when the ROM version is below 13; see isOverRomVersion.
     */
    private boolean overRomVersion = false;
    /**
     * The dialog that is really displayed; it stays null after the one-argument constructor, and
     * then show and dismiss do nothing.
     */
    private Dialog mPrivacyRetainDialog;

    /**
     * Builds no views and no inner dialog, so the getters return null and show and dismiss have no
     * effect.
     */
    protected VPrivacyRetainDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Same as the constructor below with overRomVersion left false, so the builder choice depends
     * on the ROM version alone.
     */
    protected VPrivacyRetainDialog(@NonNull Context context, int themeResId,
                                   String title, String fullFunTile, String fullFunDesc,
                                   String baseFunTitle, String baseFunDesc, CharSequence privacyState,
                                   String positiveText, String negativeText, int positiveTextColor,
                                   VPrivacyRetainClickListener listener) {
        super(context, themeResId);
        mContext = context;
        mThemeResId = themeResId;
        mTitle = title;
        mFullFunTitle = fullFunTile;
        mFullFunDesc = fullFunDesc;
        mBaseFunTitle = baseFunTitle;
        mBaseFunDesc = baseFunDesc;
        mPrivacyState = privacyState;
        mPositiveText = positiveText;
        mNegativeText = negativeText;
        mPositiveColor = positiveTextColor;
        mPrivacyRetainClickListener = listener;
        // Must stay after the assignments, because initRetainDialog reads these fields once to
        // fill the views and build the inner dialog.
        initRetainDialog();
    }

    protected VPrivacyRetainDialog(@NonNull Context context, int themeResId,
                                   String title, String fullFunTile, String fullFunDesc,
                                   String baseFunTitle, String baseFunDesc, CharSequence privacyState,
                                   String positiveText, String negativeText, int positiveTextColor,
                                   VPrivacyRetainClickListener listener, boolean overRomVersion) {
        super(context, themeResId);
        mContext = context;
        mThemeResId = themeResId;
        mTitle = title;
        mFullFunTitle = fullFunTile;
        mFullFunDesc = fullFunDesc;
        mBaseFunTitle = baseFunTitle;
        mBaseFunDesc = baseFunDesc;
        mPrivacyState = privacyState;
        mPositiveText = positiveText;
        mNegativeText = negativeText;
        mPositiveColor = positiveTextColor;
        mPrivacyRetainClickListener = listener;
        this.overRomVersion = overRomVersion;
        // Runs after overRomVersion is stored, because initRetainDialog chooses the builder from
        // it.
        initRetainDialog();
    }

    private void initRetainDialog() {
        // Inflated with a null parent because the view is later attached to the inner dialog
        // through setView, not to this Dialog's own window.
        View view = getLayoutInflater().inflate(R.layout.torviria_dialog_privacy_retain_rom14, null);
        mFullFunContainer = view.findViewById(R.id.full_fun_container);
        mFullFunTitleView = view.findViewById(R.id.full_fun_title);
        mFullFunDescView = view.findViewById(R.id.full_fun_desc);
        mBaseFunContainer = view.findViewById(R.id.base_fun_container);
        mBaseFunTitleView = view.findViewById(R.id.base_fun_title);
        mBaseFunDescView = view.findViewById(R.id.base_fun_desc);

        mPrivacyStateView = view.findViewById(R.id.privacy_state);
        mFullRadioButton = view.findViewById(R.id.full_fun_button);
        mBaseRadioButton = view.findViewById(R.id.base_fun_button);
        mScrollView = view.findViewById(R.id.scrollerContent);
        // The full-function option starts selected; nothing here unchecks the base button, so its
        // starting state comes from the layout.
        mFullRadioButton.setChecked(true);

        mFullFunTitleView.setText(mFullFunTitle);
        mFullFunDescView.setText(mFullFunDesc);
        mBaseFunTitleView.setText(mBaseFunTitle);
        mBaseFunDescView.setText(mBaseFunDesc);

        // A null or empty statement leaves the view's visibility as the layout sets it. Non-empty
        // text is shown with LinkMovementMethod so link spans inside the CharSequence respond to
        // taps.
        if (!TextUtils.isEmpty(mPrivacyState)) {
            mPrivacyStateView.setVisibility(View.VISIBLE);
            mPrivacyStateView.setText(mPrivacyState);
            mPrivacyStateView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Passes the class and method by name, with the parameter types Context, ScrollView and
        // boolean matching the three arguments that follow; the second call uses the same pattern
        // for the fling helper.
        VPrivacyComplianceView.callSpringEffect("com.vivo.springkit.nestedScroll.SpringEffectHelper",
                "setSpringEffect",
                new Class[]{Context.class, ScrollView.class, boolean.class},
                mContext, mScrollView, true);
        VPrivacyComplianceView.callSpringEffect("com.vivo.springkit.nestedScroll.FlingEffectHelper",
                "setFlingEffect",
                new Class[]{Context.class, ScrollView.class, boolean.class},
                mContext, mScrollView, true);

        // Applies the shared text styling to each label after its text is set.
        FileUtils.styleText(mFullFunTitleView);
        FileUtils.styleText(mFullFunDescView);
        FileUtils.styleText(mBaseFunTitleView);
        FileUtils.styleText(mBaseFunDescView);
        FileUtils.styleText(mPrivacyStateView);


        BaseDialogBuilder builder;
        // Example: ROM version 12 with overRomVersion false gives FrameworkDialogBuilder; version
        // 13, or any version with the flag true, gives VDialogBuilder.
        if (isOverRomVersion()) {
            builder = new VDialogBuilder(mContext, mThemeResId);
        } else {
            builder = new FrameworkDialogBuilder(mContext, mThemeResId);
        }

        //初始化Dialog
        builder.setPositiveButton(mPositiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mPrivacyRetainClickListener != null) {
                            mPrivacyRetainClickListener.onPositiveButtonClick();
                        }
                    }
                })
                .setNegativeButton(mNegativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mPrivacyRetainClickListener != null) {
                            mPrivacyRetainClickListener.onNegativeButtonClick();
                        }
                    }
                })
                .setTitle(mTitle)
                .setOnDialogShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        if (mPrivacyRetainClickListener != null) {
                            mPrivacyRetainClickListener.onShow();
                        }
                    }
                });
        // Created before the content view is attached and before the key, dismiss and click
        // listeners are set, so all of them target this instance.
        mPrivacyRetainDialog = builder.create();

        // VDialog and AlertDialog each take the view through their own setView; for VDialog the
        // title is also made scrollable.
        if (mPrivacyRetainDialog instanceof VDialog) {
            ((VDialog) mPrivacyRetainDialog).setView(view);
            ((VDialog) mPrivacyRetainDialog).setAutoTitleScrollable();
        } else if (mPrivacyRetainDialog instanceof AlertDialog) {
            ((AlertDialog) mPrivacyRetainDialog).setView(view);
        }

        // Returning the listener's result lets it consume a key such as Back; without a listener,
        // false is returned and the dialog handles the key as usual.
        mPrivacyRetainDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (mPrivacyRetainClickListener != null) {
                    return mPrivacyRetainClickListener.onKeyListener(dialog, keyCode, event);
                }
                return false;
            }
        });

        // Reports each dismissal of the inner dialog, including one started through dismiss in
        // this class.
        mPrivacyRetainDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mPrivacyRetainClickListener != null) {
                    mPrivacyRetainClickListener.onDismiss();
                }
            }
        });

        // Tapping either the row or its radio button keeps the two radios mutually exclusive: the
        // full button is checked, the base one cleared, then the listener is told. The isChecked
        // guards skip redundant changes, but the listener is still called even when the row was
        // already selected.
        View.OnClickListener fullFunClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFullRadioButton != null && !mFullRadioButton.isChecked()) {
                    mFullRadioButton.setChecked(true);
                }
                if (mBaseRadioButton != null && mBaseRadioButton.isChecked()) {
                    mBaseRadioButton.setChecked(false);
                }
                if (mPrivacyRetainClickListener != null) {
                    mPrivacyRetainClickListener.onFullFuncRadioButtonClick();
                }
            }
        };
        mFullFunContainer.setOnClickListener(fullFunClickListener);
        mFullRadioButton.setOnClickListener(fullFunClickListener);

        // Mirrors the full-function handler: clears the full button, checks the base one, then
        // calls onBaseFuncRadioButtonClick.
        View.OnClickListener baseFunClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFullRadioButton != null && mFullRadioButton.isChecked()) {
                    mFullRadioButton.setChecked(false);
                }
                if (mBaseRadioButton != null && !mBaseRadioButton.isChecked()) {
                    mBaseRadioButton.setChecked(true);
                }
                if (mPrivacyRetainClickListener != null) {
                    mPrivacyRetainClickListener.onBaseFuncRadioButtonClick();
                }
            }
        };
        mBaseFunContainer.setOnClickListener(baseFunClickListener);
        mBaseRadioButton.setOnClickListener(baseFunClickListener);

        // The delegates set here read the radio states each time a node is built, so selection
        // changes made later by the click handlers are reported.
        setAccessibility();
    }

    /**
     * True when RomVersionUtils reports 13 or higher, or when the caller forced it through
     * overRomVersion.
     */
    private boolean isOverRomVersion() {
        if (RomVersionUtils.getRomVersion(mContext) >= 13 || overRomVersion) {
            return true;
        }
        return false;
    }

    /**
     * Hides the title, description and radio button of each option from accessibility and makes
     * the container the single focusable node, so a screen reader announces each option as one
     * checkable item.
     */
    private void setAccessibility() {
        //设置全功能的无障碍
        mFullFunTitleView.setFocusable(false);
        mFullFunTitleView.setContentDescription(null);
        mFullFunTitleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mFullFunDescView.setFocusable(false);
        mFullFunDescView.setContentDescription(null);
        mFullFunDescView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mFullRadioButton.setFocusable(false);
        mFullRadioButton.setContentDescription(null);
        mFullRadioButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mFullFunContainer.setFocusable(true);
        ViewCompat.setAccessibilityDelegate(mFullFunContainer, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The node's checked state mirrors the radio button at the moment the node is
                // built. When the option is already checked, the click action is removed and
                // clickable is cleared so the selected option offers no action. Otherwise
                // ACTION_CLICK is added, so the service can select the option through the
                // container's click listener.
                info.setCheckable(true);
                info.setChecked(mFullRadioButton.isChecked());
                if (mFullRadioButton.isChecked()) {
                    info.setClickable(false);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                } else {
                    info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                }
                // Title and description are joined with no separator; for example, "Full" and "All
                // features" give "FullAll features". These are the constructor strings, not any
                // text set later through setFullFunTitle.
                info.setContentDescription(mFullFunTitle + mFullFunDesc);
                info.setRoleDescription(mContext.getString(R.string.origin_privacy_dialog_radio_button_name_rom13_5));
            }
        });
        //设置基础功能的无障碍
        mBaseFunTitleView.setFocusable(false);
        mBaseFunTitleView.setContentDescription(null);
        mBaseFunTitleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mBaseFunDescView.setFocusable(false);
        mBaseFunDescView.setContentDescription(null);
        mBaseFunDescView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mBaseRadioButton.setFocusable(false);
        mBaseRadioButton.setContentDescription(null);
        mBaseRadioButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mBaseFunContainer.setFocusable(true);
        // Same as the full-function delegate, but reads the base radio button and the base
        // strings.
        ViewCompat.setAccessibilityDelegate(mBaseFunContainer, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(true);
                info.setChecked(mBaseRadioButton.isChecked());
                info.setContentDescription(mBaseFunTitle + mBaseFunDesc);
                info.setRoleDescription(mContext.getString(R.string.origin_privacy_dialog_radio_button_name_rom13_5));
                if (mBaseRadioButton.isChecked()) {
                    info.setClickable(false);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                } else {
                    info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                }
            }
        });
    }

    /**
     * Dismisses only the inner dialog; super.dismiss is not called, since show never displays this
     * outer Dialog.
     */
    @Override
    public void dismiss() {
        Dialog dialog = mPrivacyRetainDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public VRadioButton getBaseRadioButton() {
        return mBaseRadioButton;
    }

    public VRadioButton getFullRadioButton() {
        return mFullRadioButton;
    }

    public TextView getPrivacyStateView() {
        return mPrivacyStateView;
    }

    public Dialog getRetainDialog() {
        return mPrivacyRetainDialog;
    }

    /**
     * Replaces the listener used by every callback wired in initRetainDialog, because they read
     * this field when each event fires.
     */
    public void registerPrivacyRetainClickListener(VPrivacyRetainClickListener listener) {
        mPrivacyRetainClickListener = listener;
    }

    /**
     * Changes only the visible text; mBaseFunDesc, and so the accessibility description, keeps the
     * constructor value. The view is null only after the one-argument constructor.
     */
    public void setBaseFunDesc(CharSequence desc) {
        if (mBaseFunDescView != null)
            mBaseFunDescView.setText(desc);
    }

    public void setBaseFunTitle(CharSequence title) {
        if (mBaseFunTitleView != null) {
            mBaseFunTitleView.setText(title);
        }
    }

    public void setFullFunDesc(CharSequence desc) {
        if (mFullFunDescView != null) {
            mFullFunDescView.setText(desc);
        }
    }

    public void setFullFunTitle(CharSequence title) {
        if (mFullFunTitleView != null) {
            mFullFunTitleView.setText(title);
        }
    }

    /**
     * VDialog buttons take the colour as a stroke colour, and AlertDialog buttons take it as a
     * text colour. AlertDialog creates its buttons only when shown, which is why show calls this
     * after displaying the inner dialog.
     */
    public void setPositiveColor(int color) {
        if (mPrivacyRetainDialog != null) {
            if (mPrivacyRetainDialog instanceof VDialog) {
                ((VDialog) mPrivacyRetainDialog).getButton(AlertDialog.BUTTON_POSITIVE).setStrokeColor(color);
            } else if (mPrivacyRetainDialog instanceof AlertDialog) {
                ((AlertDialog) mPrivacyRetainDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
            }
        }
    }

    /**
     * Does not change visibility, so pair it with setPrivacyVisible when the dialog was built with
     * empty statement text. The view is null after the one-argument constructor.
     */
    public void setPrivacyState(CharSequence privacyState) {
        mPrivacyStateView.setText(privacyState);
        mPrivacyStateView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setPrivacyVisible(int visible) {
        mPrivacyStateView.setVisibility(visible);
    }

    @Override
    public void show() {
        // Does nothing when no inner dialog was built.
        if (mPrivacyRetainDialog != null) {
            // Shown first because the button lookups and styling below need the inner dialog's
            // buttons to exist.
            mPrivacyRetainDialog.show();
            try {
                // With TalkBack on, the window title is set from the framework string
                // popup_window_default_title so the window is announced by that title. If
                // getIdentifier finds no such string it returns 0, getString then throws, and the
                // catch logs the error while the dialog stays shown.
                if (VDialogUtils.isTalkBackOpen(mContext)) {
                    Window window = mPrivacyRetainDialog.getWindow();
                    int titleId = mContext.getResources().getIdentifier("popup_window_default_title",
                            "string", "android");
                    window.setTitle(mContext.getString(titleId));
                }
            } catch (Exception e) {
                VLogger.logError("VPrivacyRetainDialog", "popup_window_default_title not found:" + e);
            }
            // Applied after show so the positive button exists.
            setPositiveColor(mPositiveColor);
            // The positive button gets the emphasis style and the negative one the regular style.
            // VDialog buttons expose their TextView through getButtonTextView, while AlertDialog
            // buttons are passed directly, since Button extends TextView.
            if (mPrivacyRetainDialog instanceof VDialog) {
                FileUtils.styleEmphasisText(((VDialog) mPrivacyRetainDialog).getButton(AlertDialog.BUTTON_POSITIVE).getButtonTextView());
                FileUtils.styleText(((VDialog) mPrivacyRetainDialog).getButton(AlertDialog.BUTTON_NEGATIVE).getButtonTextView());
            } else if (mPrivacyRetainDialog instanceof AlertDialog) {
                FileUtils.styleEmphasisText(((AlertDialog) mPrivacyRetainDialog).getButton(AlertDialog.BUTTON_POSITIVE));
                FileUtils.styleText(((AlertDialog) mPrivacyRetainDialog).getButton(AlertDialog.BUTTON_NEGATIVE));
            }
        }
    }

    /**
     * Collects the options through chained setters and passes them to the full constructor in
     * create; each call to create builds a new dialog.
     */
    public static class PrivacyRetainDialogBuilder extends MinelinDialogBuilder {
        private int mThemeResId;
        private String mPositiveText;
        private String mNegativeText;
        private String mTitle;
        private String mFullFunTitle;
        private String mFullFunDesc;
        private String mBaseFunTitle;
        private String mBaseFunDesc;
        private CharSequence mPrivacyState;

        private Context mContext;
        private VPrivacyRetainClickListener mPrivacyRetainClickListener;
        private boolean overRomVersion = false;

        private int mPositiveColor = -1;

        public PrivacyRetainDialogBuilder(Context context) {
            // Delegates with -2 as the theme resource id.
            this(context, -2);
        }

        public PrivacyRetainDialogBuilder(Context context, int themeRedId) {
            super(context, themeRedId);
            mContext = context;
            mThemeResId = themeRedId;
            // The default positive colour is the theme accent colour, unless setPositiveColor
            // overrides it.
            mPositiveColor = VThemeIconUtils.getAccentColor(context);
        }

        @Override
        public VPrivacyRetainDialog create() {
            VPrivacyRetainDialog dialog = new VPrivacyRetainDialog(mContext, mThemeResId, mTitle, mFullFunTitle, mFullFunDesc, mBaseFunTitle, mBaseFunDesc,
                    mPrivacyState, mPositiveText, mNegativeText, mPositiveColor, mPrivacyRetainClickListener, overRomVersion);
            return dialog;
        }

        public PrivacyRetainDialogBuilder registerClickListener(VPrivacyRetainClickListener listener) {
            this.mPrivacyRetainClickListener = listener;
            return this;
        }

        public PrivacyRetainDialogBuilder setBaseFunDesc(String baseFunDesc) {
            this.mBaseFunDesc = baseFunDesc;
            return this;
        }

        public PrivacyRetainDialogBuilder setBaseFunTitle(String baseFunTitle) {
            this.mBaseFunTitle = baseFunTitle;
            return this;
        }

        public PrivacyRetainDialogBuilder setFullFunDesc(String fullFunDesc) {
            this.mFullFunDesc = fullFunDesc;
            return this;
        }

        public PrivacyRetainDialogBuilder setFullFunTitle(String fullFunTitle) {
            this.mFullFunTitle = fullFunTitle;
            return this;
        }

        public PrivacyRetainDialogBuilder setNegativeText(String negativeText) {
            this.mNegativeText = negativeText;
            return this;
        }

        /**
         * True forces VDialogBuilder regardless of the ROM version.
         */
        public PrivacyRetainDialogBuilder setOverRomVersion(boolean overRomVersion) {
            this.overRomVersion = overRomVersion;
            return this;
        }

        public PrivacyRetainDialogBuilder setPositiveColor(int color) {
            this.mPositiveColor = color;
            return this;
        }

        public PrivacyRetainDialogBuilder setPositiveText(String positiveText) {
            this.mPositiveText = positiveText;
            return this;
        }

        public PrivacyRetainDialogBuilder setPrivacyState(CharSequence privacyState) {
            this.mPrivacyState = privacyState;
            return this;
        }

        public PrivacyRetainDialogBuilder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        @Override
        public VPrivacyRetainDialog show() {
            VPrivacyRetainDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
