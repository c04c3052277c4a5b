/*
 * Implements a preference row with a second target, the widget frame, next to the main content.
 * The frame is shown or hidden by the widget mode. Construction reads two icon sizes from
 * dimension resources and passes a nonzero mode to g1. onBindViewHolder stores the VListContent in
 * z before the base bind. After that bind it resizes the icon, sets the frame's visibility and end
 * padding, and styles the frame background. w0 fills z with icon, title, subtitle and summary,
 * applies the same visibility rule from shouldHideWidget, and moves the view held in k into the
 * widget frame.
 */
package androidx.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torviria.widget.listitem.VListContent;

import itembackground.ItemBackgroundDrawable;
import themeutils.Resolver;
import trace.TraceLog;
import utils.Helper;

public class TwoTargetPreference extends Preference {

    /**
     * Only w0 assigns this field. onBindViewHolder declares a local of the same name, so its
     * lookup leaves the field as it was.
     */
    private View widgetFrame;
    /**
     * Square icon side in pixels used when iconSizeMode is 2, read from u_2.d. It stays 0 if the
     * lookup throws on first construction.
     */
    private int iconSizeForMode2;
    private int iconSizeForMode1;
    /**
     * Selects which stored size onBindViewHolder gives the icon. A value of 1 or 2 picks a square
     * size; any other value, including the default 0, leaves the icon's layout params alone.
     */
    private int iconSizeMode;


    public TwoTargetPreference(Context context, AttributeSet attrs, int defStyle,
                               int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        readDimensions(context);
    }

    public TwoTargetPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
        readDimensions(context);
    }

    public TwoTargetPreference(Context context, AttributeSet attrs) {
        this(context, attrs, Resolver.resolveStyle(context, s_2.m, s_2.m));
        readDimensions(context);
    }

    /**
     * Every constructor calls this after chaining, so the two-argument constructor runs it three
     * times and the three-argument one twice. Each run reassigns both sizes and repeats the g1
     * call.
     */
    private void readDimensions(Context context) {
        try {
            iconSizeForMode2 = context.getResources().getDimensionPixelSize(u_2.d);
            iconSizeForMode1 = context.getResources().getDimensionPixelSize(u_2.c);
        } catch (Exception e) {
            // The sizes keep their earlier values, which are 0 the first time. With iconSizeMode 1
            // the icon would then get 0 by 0 layout params.
            TraceLog.e("vandroidxpreference_ex_5.0.1.5_TwoTargetPreference", "init: " + e.getMessage(), e);
        }
        int widgetMode = getWidgetMode();
        // Mode 0 skips g1; the same value makes shouldHideWidget return true.
        if (widgetMode != 0) {
            g1(widgetMode);
        }
    }

    /**
     * Overridable, and readDimensions calls it during construction. An override therefore runs
     * before the subclass's own field initialisers.
     */
    protected int getWidgetMode() {
        return f0();
    }

    protected boolean shouldHideWidget() {
        // Both binds turn this into GONE for the content and widget frame views, and into VISIBLE
        // otherwise.
        return getWidgetMode() == 0;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // When no view has id w_2.e, z becomes null and w0 later returns without binding.
        VListContent listContent = (VListContent) holder.itemView.findViewById(w_2.e);
        z = listContent;
        if (listContent != null) {
            b(listContent, false);
            y(0);
            // setOnClickListener also marks the view clickable, so a tap is handled here and does
            // not fall through to the parent row.
            z.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clicks are consumed without a further action
                }
            });
        }
        // The base bind runs after z is stored and before the icon, frame and background changes
        // below.
        super.onBindViewHolder(holder);

        ImageView imageView = holder.itemView.findViewById(android.R.id.icon);
        // Example: mode 1 with a stored size of 40 px gives the icon fixed 40 by 40 LinearLayout
        // params.
        if (iconSizeMode == 1) {
            imageView.setLayoutParams(new LinearLayout.LayoutParams(iconSizeForMode1, iconSizeForMode1));
        } else if (iconSizeMode == 2) {
            imageView.setLayoutParams(new LinearLayout.LayoutParams(iconSizeForMode2, iconSizeForMode2));
        }
        View content = holder.findViewById(w_2.q);
        View widgetFrame = holder.findViewById(android.R.id.widget_frame);
        boolean shouldHideFrame = shouldHideWidget();
        if (content != null) {
            content.setVisibility(shouldHideFrame ? View.GONE : View.VISIBLE);
        }
        if (widgetFrame != null) {
            widgetFrame.setVisibility(shouldHideFrame ? View.GONE : View.VISIBLE);
            widgetFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clicks are consumed without a further action
                }
            });

            try {
                // The end padding comes from u_2.a when J3 is false and from u_2.b when it is
                // true. Top and bottom padding are kept.
                if (!J3) {
                    int widgetMargin = n4.getResources().getDimensionPixelSize(u_2.a);
                    widgetFrame.setPaddingRelative(widgetFrame.getPaddingLeft(), widgetFrame.getPaddingTop(), widgetMargin, widgetFrame.getPaddingBottom());
                } else {
                    int widgetMargin = n4.getResources().getDimensionPixelSize(u_2.b);
                    widgetFrame.setPaddingRelative(widgetFrame.getPaddingLeft(), widgetFrame.getPaddingTop(), widgetMargin, widgetFrame.getPaddingBottom());
                }
            } catch (Exception e) {
                TraceLog.e("vandroidxpreference_ex_5.0.1.5_TwoTargetPreference", "widgetFrame error: ", e);
            }
            // M goes on top of the resource padding and is then reset, so it applies once. With 16
            // px from the resource and M of 8, the end padding becomes 24; the next bind sets 16
            // again.
            if (M != -1) {
                widgetFrame.setPaddingRelative(widgetFrame.getPaddingLeft(), widgetFrame.getPaddingTop(), widgetFrame.getPaddingEnd() + M, widgetFrame.getPaddingBottom());
                M = -1;
            }
        }

        View frameLayout = holder.findViewById(w_2.d);
        // w0 uses the same condition. When m0() is true or C3 is false, the frame gets an
        // ItemBackgroundDrawable, built with p1 when p1 is nonzero. Otherwise Helper.applyDefault
        // gets the frame and null.
        if (m0() || !super.C3) {
            if (frameLayout != null) {
                if (p1 != 0) {
                    frameLayout.setBackground(new ItemBackgroundDrawable(n4, p1));
                } else {
                    frameLayout.setBackground(new ItemBackgroundDrawable(n4));
                }
                frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // clicks are consumed without a further action
                    }
                });
            }
        } else {
            Helper.applyDefault(frameLayout, null);
        }
    }

    @Override
    protected void w0(View view) {
        int l;
        // z is assigned in onBindViewHolder. If that lookup found nothing, none of the binding
        // below runs.
        if (this.z == null) {
            return;
        }

        TraceLog.d("vandroidxpreference_ex_5.0.1.5_TwoTargetPreference", "" + e0() + " onBindVivoHolder view" + '=' + view);

        // c_4 is logged only when TraceLog.isDebug is set.
        if (TraceLog.isDebug) {
            TraceLog.d("vandroidxpreference_ex_5.0.1.5_TwoTargetPreference", "onBindVivoHolder mSubtitle=" + c_4);
        }

        if (A3 != -1) {
            this.z.setIconSize(A3);
        }

        // With Y false the icon is cleared even when O() returns a drawable.
        this.z.setIcon(Y ? O() : null);


        // When an icon is expected but none is set and a size is given, the icon slot is kept as
        // space (INVISIBLE) or removed (GONE).
        if (Y && O() == null) {
            if (A3 != -1) {
                this.z.getIconView().setVisibility(k0() ? View.INVISIBLE : View.GONE);
            }
        }

        this.z.setTitle(e0());

        // TextUtils.isEmpty is true for both null and "", so setSubtitle always receives a
        // non-null value.
        if (TextUtils.isEmpty(c_4)) {
            this.z.setSubtitle("");
        } else {
            this.z.setSubtitle(c_4);
        }

        this.z.setBadgeVisible(f);

        this.z.setSummary(c0());
        this.z.setWidgetType(1);


        if (m0() || !super.C3) {
            if (p1 != 0) {
                this.z.O(p1);
            } else {
                this.z.N();
            }
        } else {
            Helper.applyDefault(view, null);
        }

        // onBindViewHolder passes 0 to y. Here L is passed instead, but only when L is not -1.
        if ((l = L) != -1) {
            y(l);
        }
        View content = view.findViewById(w_2.q);
        // The frame is found in the view passed in rather than through a holder, and this is the
        // only assignment to the field.
        widgetFrame = view.findViewById(android.R.id.widget_frame);
        boolean shouldHideFrame = shouldHideWidget();
        if (content != null) {
            content.setVisibility(shouldHideFrame ? View.GONE : View.VISIBLE);
        }
        if (widgetFrame != null) {
            widgetFrame.setVisibility(shouldHideFrame ? View.GONE : View.VISIBLE);
        }
        // A non-null k becomes the only child of the widget frame, and only when the frame is a
        // LinearLayout. removeAllViews runs first so that k is detached if this frame already
        // holds it, because addView rejects a child that still has a parent.
        View preWidgetView = k;
        if (preWidgetView != null) {
            View widgetFrameLayout = widgetFrame;
            if (widgetFrameLayout instanceof LinearLayout) {
                ((LinearLayout) widgetFrameLayout).removeAllViews();
                ((LinearLayout) widgetFrame).addView(preWidgetView);
            }
        }

    }


    public interface Placeholder {
    }
}
