/*
 * Adds accessibility behaviour to a button helper, mainly spoken download progress, on top of the
 * inherited drawing and animation state. A main-looper Handler drives a repeating progress
 * announcement. onProgressAccessiblityAnnounce schedules the first message once the view has
 * accessibility focus, and each message reschedules itself. destroyDownLoadHandler, or a progress
 * of 1 in setProgress, clears the queue. The delegate installed by initAccessibilityDelegate
 * starts or stops that loop as focus events arrive, and it builds the node description from the
 * draw type, progress, state-button colours and title texts. Click-animation alpha and the
 * default-colour reset are also specialised here.
 */
package com.torviria.widget.button;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.ThumbnailCache;

public class ButtonHelper extends AbsButtonHelper {
    private static final String TAG = "vbutton_5.0.2.1";
    public static final int STYLE_ID_VBUTTON = R.style.VButton, STYLE_ID_VBUTTON_S = R.style.VButton_S,
            STYLE_ID_VBUTTON_L = R.style.VButton_L, STYLE_ID_VBUTTON_M = R.style.VButton_M,
            STYLE_ID_VBUTTON_XL = R.style.VButton_XL, STYLE_ID_AnimLayout_Small = R.style.AnimLayout_Small,
            STYLE_ID_AnimLayout_Scale_Small = R.style.AnimLayout_Scale_Small,
            STYLE_ID_AnimLayout_Alpha = R.style.AnimLayout_Alpha,
            STYLE_ID_AnimLayout_Shadow = R.style.AnimLayout_Shadow,
            STYLE_ID_AnimLayout_Scale_Shadow = R.style.AnimLayout_Scale_Shadow,
            STYLE_ID_AnimLayout_Scale_Stroke = R.style.AnimLayout_Scale_Stroke,
            STYLE_ID_AnimLayout_Alpha_Stroke = R.style.AnimLayout_Alpha_Stroke;
    /**
     * Draw-type value that the accessibility code treats as a download button with progress.
     */
    public static final int DRAW_DOWN = 4;

    private static final int MSG_WHAT_ACCESSIBILITY_ANNOUNCE = 1;
    private static final int MSG_WHAT_LOADING_ANNOUNCE = 2;
    private String mSubTile;
    private int mSubTitleColor;
    private LinearLayout mTitleLayout;
    private TextView mVSubTitleView;
    private int mViewWidth;
    /**
     * Runs on the main looper, so announcements and accessibility events reach the view on the UI
     * thread. MSG_WHAT_LOADING_ANNOUNCE re-posts itself, so it keeps speaking until its messages
     * are removed.
     */
    private Handler mDownloadHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_ACCESSIBILITY_ANNOUNCE:
                    mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                    // After focus is forced, the first percentage is spoken 2000 ms plus
                    // mAccessAnnounceInterval later.
                    mDownloadHandler.sendEmptyMessageDelayed(MSG_WHAT_LOADING_ANNOUNCE, 2000 + mAccessAnnounceInterval);
                    break;
                case MSG_WHAT_LOADING_ANNOUNCE:
                    // Progress is a 0–1 fraction truncated to a whole percent, so 0.456 is spoken
                    // as 45%.
                    mView.announceForAccessibility(ThumbnailCache.getString(mContext, R.string.torviria_accessibility_downloading, (int) (mProgress * 100)) + "%");
                    // Later updates repeat every 1500 ms plus mAccessAnnounceInterval.
                    mDownloadHandler.sendEmptyMessageDelayed(MSG_WHAT_LOADING_ANNOUNCE, 1500 + mAccessAnnounceInterval);
                    break;
            }

        }
    };

    @Override
    protected void clickAnimAlphaUpdate(ValueAnimator valueAnimator) {
        // Filled white-text buttons of draw type 3 keep the animated alpha in
        // mButtonAnimColorAlpha instead of fading the whole view; every other case changes the
        // view's own alpha.
        if (mView instanceof Button && mDrawType == 3 && mTextColor == Color.parseColor("#ffffff")) {
            mButtonAnimColorAlpha = (float) valueAnimator.getAnimatedValue("alpha");
        } else {
            mView.setAlpha((float) valueAnimator.getAnimatedValue("alpha"));
        }
    }

    @Override
    protected float clickAnimDownAlpha() {
        // The pressed state keeps full opacity.
        return 1.0f;
    }

    @Override
    public void destroyDownLoadHandler() {
        super.destroyDownLoadHandler();
        if (mDownloadHandler != null) {
            // A null token removes every message, which stops both the focus message and the
            // looping progress announcement.
            mDownloadHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void initAccessibilityDelegate() {
        super.initAccessibilityDelegate();
        // The title container is kept out of focus and accessibility, so the button is read as one
        // node with the combined description built below.
        if (mTitleLayout != null) {
            mTitleLayout.setFocusable(false);
            mTitleLayout.setFocusableInTouchMode(false);
            mTitleLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        mView.setAccessibilityDelegate(new View.AccessibilityDelegate() {

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                // Only a focus event sets hasAccessFocused and may start the progress loop; any
                // other event type clears the flag and stops pending announcements.
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    if (VLogger.DEBUG) {
                        VLogger.debug(TAG, getButtonTextView().getText() + " play has focus.");
                    }
                    hasAccessFocused = true;
                    if (mDrawType == DRAW_DOWN) {
                        // A finished download needs no periodic announcement.
                        if (mProgress < 1) {
                            onProgressAccessiblityAnnounce();
                        }
                    }
                } else {
                    if (VLogger.DEBUG) {
                        VLogger.debug(TAG, getButtonTextView().getText() + " play has no focus.");
                    }
                    hasAccessFocused = false;
                    destroyDownLoadHandler();
                }
                super.onInitializeAccessibilityEvent(host, event);
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // While a download is in progress, and no custom description is set, the node
                // reads the state with its percent. From API 26 it also gets a hint made of the
                // download name, or else the title text, followed by the button-name string.
                if (mDrawType == DRAW_DOWN && mProgress != 1) {
                    if (TextUtils.isEmpty(mCustomContentDescription)) {
                        info.setContentDescription(ThumbnailCache.getString(mContext, R.string.torviria_accessibility_download_state, (int) (mProgress * 100)) + "%");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            info.setHintText(((TextUtils.isEmpty(mDownLoadAccessName)) ? (mVButtonTitleView != null ? mVButtonTitleView.getText() : "") : mDownLoadAccessName) + "," + ThumbnailCache.getString(mContext, R.string.torviria_accessibility_button_name));
                        }
                    }
                } else if (mDrawType == DRAW_DOWN && mProgress >= 1) {
                    if (TextUtils.isEmpty(mCustomContentDescription)) {
                        info.setContentDescription(ThumbnailCache.getString(mContext, R.string.torviria_accessibility_download_complete));
                    }
                } else {
                    if (mAnimType == 5) {
                        if (TextUtils.isEmpty(mCustomContentDescription)) {
                            StringBuilder builderAccess = new StringBuilder();
                            // For state buttons, the selected state is inferred by comparing the
                            // current fill colour with the selected colour, and the title is then
                            // appended after a comma.
                            builderAccess.append(ThumbnailCache.getString(mContext, mFillColor == mStateButtonSelectedColor ? R.string.torviria_accessibility_selection_select_state : R.string.torviria_accessibility_selection_unselect_state));
                            if (mVButtonTitleView != null) {
                                builderAccess.append(",").append(mVButtonTitleView.getText());
                            }
                            info.setContentDescription(builderAccess.toString());
                            builderAccess.setLength(0);
                        }
                    } else {
                        if (TextUtils.isEmpty(mCustomContentDescription)) {
                            StringBuilder builderAccess = new StringBuilder();
                            if (mVButtonTitleView != null) {
                                builderAccess.append(mVButtonTitleView.getText());
                            }

                            // The subtitle is appended after a comma only when it has text, giving
                            // for example "Title,Sub".
                            if (mVSubTitleView != null && !TextUtils.isEmpty(mVSubTitleView.getText())) {
                                builderAccess.append(",").append(mVSubTitleView.getText());
                            }
                            info.setContentDescription(builderAccess.toString());
                            builderAccess.setLength(0);
                        }
                    }
                    // Only non-download buttons are reported with the Button class name.
                    info.setClassName(Button.class.getName());

                }
                // The click action is exposed only when the view is both enabled and clickable.
                if (mView.isEnabled() && mView.isClickable()) {
                    info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                }
            }
        });
    }

    @Override
    protected void onProgressAccessiblityAnnounce() {
        super.onProgressAccessiblityAnnounce();
        // The first spoken update comes 7000 ms plus mAccessAnnounceInterval after focus, and it
        // is not queued twice while one is pending. When this condition fails but the download is
        // complete, pending messages are dropped and focus is re-sent so the finished state is
        // read.
        if (readAccessibilityServicesStatus(mContext) && !mDownloadHandler.hasMessages(MSG_WHAT_LOADING_ANNOUNCE) && hasAccessFocused) {
            mDownloadHandler.sendEmptyMessageDelayed(MSG_WHAT_LOADING_ANNOUNCE, 7000 + mAccessAnnounceInterval);
        } else if (readAccessibilityServicesStatus(mContext) && mProgress >= 1) {
            mDownloadHandler.removeCallbacksAndMessages(null);
            mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }
    }

    @Override
    public void setProgress(float progress) {
        super.setProgress(progress);
        // The value is stored after super runs. Values of 1 or more announce completion, are
        // clamped to exactly 1 and end the announcement loop; for example, 1.2 becomes 1.
        mProgress = progress;
        if (mProgress >= 1) {
            if (readAccessibilityServicesStatus(mContext)) {
                mView.announceForAccessibility(ThumbnailCache.getString(mContext, R.string.torviria_accessibility_download_complete));
            }
            mProgress = 1;
            destroyDownLoadHandler();
        }
        mView.invalidate();
    }

    @Override
    protected void updateColorAndFilletDefaultColor() {
        // Restores the stroke, fill and text colours to their defaults. State buttons (anim type
        // 5) also get their four state colours reset, and initStateButton is then called.
        mStrokeColor = mDefaultStrokeColor;
        mFillColor = mDefaultFillColor;
        setTextColor(mDefaultTextColor);
        if (mAnimType == 5) {
            mStateButtonUnSelectedTextColor = mStateButtonUnSelectedTextColorDef;
            mStateButtonSelectedTextColor = mStateButtonSelectedTextColorDef;
            mStateButtonUnSelectedColor = mStateButtonUnSelectedColorDef;
            mStateButtonSelectedColor = mStateButtonSelectedColorDef;
            initStateButton();
        }
    }

}
