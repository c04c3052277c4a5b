/*
 * Draws a thin divider as a plain View whose background supplies the line color and whose
 * thickness is fixed along one axis. The constructor loads ROM-dependent default color and
 * thickness, lets XML attributes override them, resolves a global-theme drawable id, then calls
 * checkFollowColor to paint the background. checkFollowColor picks one source in priority order:
 * the global-theme drawable, a color from setDividerColor, a non-default color, or else the system
 * theme colors. It runs again on configuration changes, when the view becomes visible and when
 * follow-color is toggled, so each repaint reads the same shared fields.
 */
package com.torviria.widget.dividerline;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.DebugUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.core.utils.RomVersionUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class VDivider extends View {

    private static final int HORIZONTAL = 0;

    private static final int VERTICAL = 1;

    // Kept so checkFollowColor and onConfigurationChanged can reread color resources after
    // construction.
    private final Context mContext;
    // just the default attribute settings upon creation
    private int mDefaultColor;
    private int mDefaultHeight;
    private int mDefaultOrientation;
    private int mColor;
    // Zero means no color came through setDividerColor, so a custom color of 0 is treated as unset
    // by checkFollowColor.
    private int mCustomColor;
    private int mHeight;
    private int mOrientation;
    private boolean isApplyGlobalTheme = false;
    private int globalThemeDividerResId = 0;
    private boolean followColor = true;
    private boolean isOS4 = false;
    // Stored so onConfigurationChanged rereads the color only when the ui mode actually differs.
    private int mCurrentUiMode;

    public VDivider(Context context) {
        this(context, null);
    }

    public VDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        VLogger.log(BuildConfig.LOG_TAG, "new instance");
        ReflectUtils.setNightMode(this, 0);
        mCurrentUiMode = this.getResources().getConfiguration().uiMode;
        mContext = context;
        // When true, the rom13_0 color and height resources are used; otherwise the rom15_0 ones.
        isOS4 = RomVersionUtils.isOS4(RomVersionUtils.getRomVersion(context));
        mDefaultColor = context.getResources().getColor(isOS4? R.color.torviria_divider_default_rom13_0: R.color.torviria_divider_default_rom15_0);
        mColor= mDefaultColor;
        mDefaultHeight = context.getResources().getDimensionPixelSize(isOS4? R.dimen.torviria_divider_default_height_rom13_0: R.dimen.torviria_divider_default_height_rom15_0);
        mHeight= mDefaultHeight;
        mDefaultOrientation = HORIZONTAL;
        mOrientation= mDefaultOrientation;

        // Each attribute overrides the ROM default only when present, so a missing one keeps the
        // value assigned just above.
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.VDivider, defStyleAttr, 0);
        if (a.hasValue(R.styleable.VDivider_dividerColor)) {
            mColor = a.getColor(R.styleable.VDivider_dividerColor, mDefaultColor);
        }
        if (a.hasValue(R.styleable.VDivider_dividerHeight)) {
            mHeight = a.getDimensionPixelSize(R.styleable.VDivider_dividerHeight, mDefaultHeight);
        }
        if (a.hasValue(R.styleable.VDivider_android_orientation)) {
            mOrientation = a.getInt(R.styleable.VDivider_android_orientation, mDefaultOrientation);
        }
        a.recycle();
        isApplyGlobalTheme = GlobalThemeUtils.isApplyGlobalTheme(context);
        // A nonzero id here wins over every color source in checkFollowColor.
        globalThemeDividerResId = GlobalThemeUtils.getGlobalIdentifier(context, globalThemeDividerResId, isApplyGlobalTheme, "minelin_linear_view_divider_light", "drawable", "vivo");
        checkFollowColor();
        com.torviria.core.utils.DebugUtils.showDebugBadge(this, BuildConfig.AAR_VERSION);
    }
    
    private void checkFollowColor(){
        // First matching source wins: theme drawable, then custom color, then a non-default
        // mColor, then system colors.
        if (globalThemeDividerResId != 0) {
            setBackground(ThumbnailCache.getDrawable(getContext(), globalThemeDividerResId));
        }else if (mCustomColor != 0){
            setBackgroundColor(mCustomColor);
        }else if (mColor != mContext.getResources().getColor(R.color.torviria_divider_default_rom13_0)&&mColor != mContext.getResources().getColor(R.color.torviria_divider_default_rom15_0)){
            setBackgroundColor(mColor);
        }else{
            // the default color follows the system theme colors
            VThemeIconUtils.setSystemColor(getContext(), followColor, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setSystemColorRom13AndLess(final float cornerRadius) {
                    this.setViewDefaultColor();
                }

                @Override
                public void setViewDefaultColor() {
                    setBackgroundColor(mColor);
                }

                @Override
                public void setSystemColorNightModeRom14(final int[] systemColor) {
                    final int bgSystemColor = systemColor[6];
                    setBackgroundColor(bgSystemColor);

                }

                @Override
                public void setSystemColorByDayModeRom14(final int[] systemColor) {
                    final int bgSystemColor = systemColor[12];
                    setBackgroundColor(bgSystemColor);

                }
            });
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a ui mode change such as night mode rereads the color; with null attrs and no style
        // the theme or ROM default replaces any XML color.
        if (mCurrentUiMode != newConfig.uiMode) {
            mCurrentUiMode = newConfig.uiMode;
            final TypedArray ta = mContext.obtainStyledAttributes(null,
                    R.styleable.VDivider, 0x0, 0);
            mColor = ta.getColor(R.styleable.VDivider_dividerColor,
                    mContext.getResources().getColor(isOS4? R.color.torviria_divider_default_rom13_0: R.color.torviria_divider_default_rom15_0));
            ta.recycle();
        }
        // Runs on every configuration change so theme-dependent colors are resolved again.
        checkFollowColor();
    }

    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Horizontal with a width spec of 1080 and mHeight 2 measures 1080 by 2; vertical swaps
        // the axes, taking the height from the spec.
        int width = mOrientation == HORIZONTAL ? MeasureSpec.getSize(widthMeasureSpec) : mHeight;
        int height = mOrientation == HORIZONTAL ? mHeight : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Repaints on becoming visible so the background reflects the current theme colors.
        if(visibility== VISIBLE){
            checkFollowColor();
        }
    }


    // Records the color so later checkFollowColor calls keep it, unless a global-theme drawable is
    // present.
    public void setDividerColor(int color) {
        if(mCustomColor!=color){
            mCustomColor = color;
            setBackgroundColor(color);
        }
    }

    // requestLayout makes onMeasure apply the new thickness; an equal value skips the layout pass.
    public void setDividerHeight(int height) {
        if(mHeight!=height){
            mHeight = height;
            requestLayout();
        }
    }

    // Repaints at once; the flag only matters in the system-theme branch of checkFollowColor.
    public void setFollowColor(boolean enable){
        followColor = enable;
        checkFollowColor();
    }

    public void setOrientation(@Orientation int orientation) {
        // Only HORIZONTAL (0) measures as horizontal; any other value is measured as vertical.
        if(mOrientation!=orientation){
            mOrientation = orientation;
            requestLayout();
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }
}
