/*
 * Rebuilds the dialog's button row after the standard LinearLayout layout. It acts when the panel
 * is horizontal and either holds three buttons or has the inherited needsRemeasure flag set. Three
 * buttons switch the panel to vertical. The panel is then refilled from getButtonList() in reverse
 * order, and each button is stretched to full width with its side margins cleared. In vos style, a
 * top gap is added above every button after the first. Inside each visible RelativeLayout button,
 * the visible TextView or ViewGroup children are widened, unpinned from the right or end edge and
 * given 24dp side margins, and they get a fixed 31dp height on short non-portrait screens.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;

import java.util.ArrayList;

public class DialogButtonVosPanel extends BaseDialogButtonPanel {
    public static final String TAG = "DialogButtonVosPanel";

    /**
     * Side margin in dp for the content inside each RelativeLayout button, converted with the
     * display density, so 24dp at density 2.0 becomes 48px.
     */
    private final float sideMarginDp = 24;

    public DialogButtonVosPanel(Context context) {
        super(context);
    }

    public DialogButtonVosPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogButtonVosPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        UpgradeLog.logDebug(TAG, "onLayout");

        if (getOrientation() == HORIZONTAL) {
            ArrayList<View> btnArr = getButtonList();
            int buttonCount = btnArr.size();

            // Three buttons are stacked vertically. Once set, later onLayout passes skip this
            // whole block because the orientation is no longer HORIZONTAL.
            if (3 == buttonCount) {
                setOrientation(LinearLayout.VERTICAL);
            }

            // The three-button case rebuilds even without the flag, since its orientation was just
            // changed. With two buttons and no flag, nothing is touched.
            if ( (3 == buttonCount) || needsRemeasure) {
                UpgradeLog.logDebug(TAG, "needsRemeasure");
                removeAllViews();

                if (btnArr.size() > 0) {
                    // Re-added last to first, so buttons [A, B, C] are stacked top to bottom as C,
                    // B, A.
                    for (int i = btnArr.size() - 1; i >= 0; i--) {
                        addView(btnArr.get(i));
                    }
                }

                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);

                    if (view != null) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
                                .getLayoutParams();
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.gravity = Gravity.CENTER;
                        // Margins are cleared both as left/right and, from API 17, as start/end,
                        // so neither form leaves an offset on the full-width button.
                        params.rightMargin = 0;
                        params.leftMargin = 0;

                        // In vos style, every button after index 0 gets the 7dp dimension as top
                        // spacing. The first button keeps its existing top margin.
                        if (DeviceInfoUtils.isVosStyle() && i > 0) {
                            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.vivo_upgrade_7dp);
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            params.setMarginEnd(0);
                            params.setMarginStart(0);
                        }

                        view.setLayoutParams(params);

                        // Only visible RelativeLayout buttons have their inner content adjusted.
                        // Hidden buttons and other view types keep their children's params.
                        if ((view instanceof RelativeLayout) &&
                                View.VISIBLE == view.getVisibility()) {
                            ViewGroup btnRelLay = (RelativeLayout) view;
                            int childCount = btnRelLay.getChildCount();

                            for (int j = 0; j < childCount; j++) {
                                View childView = btnRelLay.getChildAt(j);

                                // The cast to RelativeLayout.LayoutParams relies on these views
                                // being children of a RelativeLayout.
                                if ( (childView != null) && (View.VISIBLE == childView.getVisibility()) && (childView instanceof TextView || childView instanceof ViewGroup)) {
                                    RelativeLayout.LayoutParams childParams = (RelativeLayout.LayoutParams) childView.getLayoutParams();
                                    childParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                                    Context context = getContext();
                                    Resources res = null;
                                    // The fixed-height adjustment applies when the configuration
                                    // orientation is anything other than portrait.
                                    if((null == context) ||
                                        null == (res = context.getResources()) ||
                                            res.getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                                        if(context.getResources() != null) {
                                            float height = context.getResources().getDisplayMetrics().heightPixels * 1.0f;
                                            Resources res2 = context.getResources();
                                            int screenHeightDp = 0;
                                            if (null != res2) {
                                                // Screen height in dp, rounded to nearest. For
                                                // example, 720px at density 2.25 gives 320.0 + 0.5,
                                                // which truncates to 320.
                                                screenHeightDp = (int) (height / res2.getDisplayMetrics().density + 0.5f);
                                            }
                                            UpgradeLog.logDebug(TAG, "button height " + screenHeightDp);

                                            // screen height in dp within 320..330
                                            if (screenHeightDp >= 320 && screenHeightDp <= 330) {
                                                UpgradeLog.logDebug(TAG, "button height code set");
                                                Resources res3 = context.getResources();
                                                float density = 0;
                                                if (null != res3) {
                                                    density = res3.getDisplayMetrics().density;
                                                }
                                                childParams.height = (int) (31 * density + 0.5f);
                                            }
                                        }
                                    }
                                    // Passing 0 as the subject clears the ALIGN_PARENT_RIGHT rule.
                                    // On API 17+ ALIGN_PARENT_END is removed as well, so the
                                    // widened content is anchored to neither edge.
                                    childParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        childParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                                    }

                                    // Density stays 0 when resources are unavailable, which makes
                                    // both side margins 0.
                                    float density = 0f;

                                    if ((null != context) &&
                                            null != (res = context.getResources())) {

                                        density = res.getDisplayMetrics().density;
                                    }
                                    // Computed as 24dp × density + 0.5 and truncated, so at
                                    // density 3.0 each side gets 72px.
                                    childParams.leftMargin = childParams.rightMargin = (int) (sideMarginDp * density + 0.5f);
                                    childView.setLayoutParams(childParams);
                                }
                            }
                        }
                    }
                }
            } else {
                UpgradeLog.logDebug(TAG, "no needsRemeasure");
            }
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        UpgradeLog.logDebug(TAG, "onMeasure");
    }
}
