/*
 * A TextView used as a toolbar edit button that shows either a text label or one image drawable in
 * the same slot, and can cross-fade between the two through an ImageAnimator. setText with
 * non-empty text clears the image, and setImageDrawable with a non-null drawable clears the text.
 * Once setFrame has run, updateDrawableMatrix positions the image from a ScaleType. onDraw then
 * paints the image over the text, offset by the horizontal draw padding and the top padding. The
 * owning toolbar supplies the rom mode and version, and the ISystemColorRom14 callbacks recolour
 * three things: the text, the mode-two and mode-three backgrounds, and two named paths inside the
 * image. Attachment, view visibility and window visibility combine into one flag that drives the
 * drawable's visibility and its animation.
 */
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.drawable.VToolbarInsetDrwable;

import com.torviria.core.utils.VThemeIconUtils;

import java.util.HashMap;

public class VEditLayoutButton extends TextView implements VThemeIconUtils.ISystemColorRom14 {
    private final int fullAlpha;
    private final float romVersion;
    private final int maxLevel;
    private final boolean tintEnabled;
    private final ColorFilter colorFilter;
    private final boolean hasColorFilter;
    private ColorStateList tintList;
    @SuppressWarnings("FieldCanBeLocal")
    private PorterDuff.Mode tintMode;
    private final boolean useCustomState;
    private int uiMode;
    /**
     * The alpha the image fades up to. setImageDrawableByAnim copies the drawable's own alpha here
     * before zeroing it, and setDrawableAlpha scales it; for example 255 at fraction 0.5 gives
     * 127.
     */
    private int drawableAlpha;
    private Drawable imageDrawable = null;
    private boolean isRom14Mode;
    /**
     * Holds the last value from setVisibility, onVisibilityChanged or onWindowVisibilityChanged.
     * updateVisibility counts only VISIBLE as shown, and the value starts as GONE.
     */
    private int visibility;
    private boolean isAttached;
    /**
     * The horizontal space around the image, with left and right both taken from the paddingStart
     * attribute and top and bottom left at zero. It narrows the width available to the image and
     * is the x offset in onDraw.
     */
    private final Rect drawPadding;
    /**
     * Insets handed to the mode backgrounds: the negative start and top values reach outward, and
     * the end and bottom values are positive.
     */
    private final Rect insetRect;
    private final Rect tempRect;
    /**
     * Refreshed by both public setTextColor overloads so that setTextAlpha can restore the full
     * colour list after fading. The fade itself calls super.setTextColor, so it does not overwrite
     * this cache.
     */
    private ColorStateList textColors;
    /**
     * Colour resource used for the text in view mode 3.
     */
    private int colorResId;
    private int imageHeight = 0;
    private String circlePathName;
    private final Context viewContext;
    /**
     * Read in the constructor for the rom mode, version, colours and night-mode behaviour, so it
     * must not be null there.
     */
    private final VToolbar toolbar;
    /**
     * When false, refreshBackgroundColor and setTextColorByFollowSystemColor return without
     * recolouring. setButtonAppearance clears it.
     */
    private boolean followSystemColor;
    /**
     * The last value passed to setDrawableVisible; a repeated call with the same value is ignored.
     */
    private boolean drawableVisible;

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        textColors = getTextColors();
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        textColors = getTextColors();
    }

    /**
     * An explicit image width; zero or less means getDrawableSize uses the drawable's intrinsic
     * width instead.
     */
    private int imageWidth = 0;
    /**
     * 图片动画是否应处于运行状态
     */
    private boolean animationRunning;
    /**
     * A cubic Bezier curve shared by the image and text phases of every instance.
     */
    private static final Interpolator defaultInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    /**
     * Created lazily by ensureAnimator and reused for every later fade.
     */
    private ImageAnimator imageAnimator;
    private ImageAnimator.Listener textAlphaListener;
    private ImageAnimator.Listener textAnimListener;
    /**
     * The text the next text fade shows. The listener reads it at animation start, so a second
     * setTextByAnim before that start wins.
     */
    private CharSequence animText;
    private ImageAnimator.Listener imageAlphaListener;
    private ImageAnimator.Listener imageAnimListener;
    private String pointPathName;
    /**
     * Starts at 1, which applies no mode background; 2 and 3 select their own cached backgrounds
     * in setButtonViewUIMode.
     */
    private int editButtonViewMode;
    /**
     * Created on the first real mode change, and used both to build the mode backgrounds and to
     * tint them in refreshBackgroundColor.
     */
    private ColorStateList backgroundColor;
    /**
     * Built the first time mode 2 or 3 is chosen and reused afterwards; each field stays null
     * until its mode is selected.
     */
    private VToolbarInsetDrwable modeTwoBackground;
    private VToolbarInsetDrwable modeThreeBackground;
    /**
     * Cleared by setButtonBackground so that a later mode change does not replace the caller's
     * background.
     */
    private boolean applyBackground;
    /**
     * The defaults stay fixed after initColors. circleColor and pointColor are overwritten by the
     * system colour callbacks and restored from these defaults by setViewDefaultColor and
     * setSystemColorRom13AndLess.
     */
    private int defaultCircleColor;
    private int defaultPointColor;
    private int circleColor;
    private int pointColor;
    /**
     * The text colour restored by refreshBackgroundColor in modes 1 and 2. It is updated on
     * night-mode changes and by setTextColorAndFollow.
     */
    private ColorStateList defaultTextColor;

    /**
     * Set to FIT_CENTER by initMatrix.
     */
    private ScaleType scaleType;
    /**
     * drawRect and viewRect are scratch rectangles reused by updateDrawableMatrix so that layout
     * does not allocate.
     */
    private final RectF drawRect = new RectF();
    private final RectF viewRect = new RectF();
    private Matrix imageMatrix;
    /**
     * Null means the image is drawn untransformed. Otherwise it refers to imageMatrix, which
     * updateDrawableMatrix rewrites in place.
     */
    private Matrix drawMatrix = null;
    /**
     * False until the first setFrame. Before that getWidth is zero, so updateDrawableMatrix skips
     * its work.
     */
    private boolean frameLaidOut = false;
    /**
     * Set to -1 when there is no drawable, and also -1 when a drawable reports no intrinsic size.
     */
    private int drawableWidth;
    private int drawableHeight;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean legacyDrawableLayout = false;

    /**
     * The order matters here: the toolbar must supply isRom14Mode before initColors and
     * initTextColor read it, and readAttributes fills drawPadding before any layout uses it. The
     * night bits of uiMode are saved so that onConfigurationChanged can tell whether they changed.
     */
    public VEditLayoutButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar toolbar) {
        super(context, attrs, defStyleAttr, defStyleRes);
        fullAlpha = 255;
        tintEnabled = false;
        maxLevel = 256;
        colorFilter = null;
        hasColorFilter = false;
        hasTintList = false;
        hasTintMode = false;
        tintList = null;
        tintMode = null;
        stateOverride = null;
        useCustomState = false;
        drawableAlpha = 255;
        followSystemColor = VThemeIconUtils.getFollowSystemColor();
        applyBackground = true;
        isRom14Mode = false;

        drawPadding = new Rect();
        insetRect = new Rect();
        tempRect = new Rect();
        editButtonViewMode = 1;
        circlePathName = "_R_G_L_1_G_D_0_P_0";
        pointPathName = "_R_G_L_0_G_L_0_G_D_0_P_0";
        isAttached = false;
        visibility = GONE;
        drawableVisible = false;
        animationRunning = false;
        viewContext = context;
        isRom14Mode = toolbar.isRom14Mode();
        this.toolbar = toolbar;
        romVersion = toolbar.getRomVersion();
        uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        initColors();
        readAttributes(attrs);
        initMatrix();
        initTextColor();
        widgetutils.HoverCallback.register(this, "5.0.2.3");
    }

    private void onDrawableCreated() {
    }

    private void onDrawableAttributesSet() {
    }

    private boolean hasTintList;
    private boolean hasTintMode;
    private final int[] stateOverride;
    /**
     * Runs only after setTint has set the flags. mutate gives this view its own drawable state, so
     * tinting does not reach other drawables built from the same resource. The current drawable
     * state is then re-applied so that a stateful tint resolves at once.
     */
    private void applyTint() {
        if (imageDrawable != null && (hasTintList || hasTintMode)) {
            imageDrawable = imageDrawable.mutate();
            setTint(tintList, tintMode);
            if (imageDrawable.isStateful()) {
                imageDrawable.setState(getDrawableState());
            }
        }
    }

    /**
     * Available width subtracts drawPadding, while available height subtracts the view's top and
     * bottom padding. Example: a 24x24 drawable in a 100x48 view with drawPadding 16 on each side
     * gives 68x48. Under FIT_CENTER the scale is min(68/24, 48/24) = 2, so the image is drawn
     * 48x48 and shifted (68-48)/2 = 10 to the right.
     */
    private void updateDrawableMatrix() {
        if (imageDrawable == null || !frameLaidOut) {
            return;
        }
        int dWidth = drawableWidth;
        int dHeight = drawableHeight;
        int vWidth = getWidth() - (drawPadding.left + drawPadding.right);
        int vHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // A negative drawable size counts as matching in that dimension, so only real mismatches
        // force a matrix.
        boolean fits = (dWidth < 0 || vWidth == dWidth) &&
                (dHeight < 0 || vHeight == dHeight);

        // With no usable size, for example -1 from a drawable without an intrinsic size, or under
        // FIT_XY, the drawable is stretched over the whole available area and no matrix is used.
        if (dWidth <= 0 || dHeight <= 0 || ScaleType.FIT_XY == scaleType) {
            imageDrawable.setBounds(0, 0, vWidth, vHeight);
            drawMatrix = null;
        } else {
            // In every other case the drawable keeps its own size and the matrix places it.
            imageDrawable.setBounds(0, 0, dWidth, dHeight);
            if (ScaleType.MATRIX == scaleType) {
                if (imageMatrix.isIdentity()) {
                    drawMatrix = null;
                } else {
                    drawMatrix = imageMatrix;
                }
            } else if (fits) {
                drawMatrix = null;
            } else if (ScaleType.CENTER_NOSCALE == scaleType) {
                drawMatrix = imageMatrix;
                // The offset is rounded to whole pixels and is negative when the drawable is
                // larger than the area. For example, 24x24 in 68x48 moves it by (22, 12).
                drawMatrix.setTranslate(Math.round((vWidth - dWidth) * 0.5f), Math.round((vHeight - dHeight) * 0.5f));
            } else if (ScaleType.CENTER_CROP == scaleType) {
                drawMatrix = imageMatrix;

                float scale;
                float dx = 0;
                float dy = 0;

                // Compares the two aspect ratios by cross-multiplying, which avoids division. When
                // the drawable is relatively wider it scales to the height and centres
                // horizontally. For 24x24 in 68x48, 1152 < 1632, so the scale is 68/24 ≈ 2.83 and
                // dy = (48-68)/2 = -10.
                if (dWidth * vHeight > vWidth * dHeight) {
                    scale = (float) vHeight / (float) dHeight;
                    dx = (vWidth - dWidth * scale) * 0.5f;
                } else {
                    scale = (float) vWidth / (float) dWidth;
                    dy = (vHeight - dHeight * scale) * 0.5f;
                }

                drawMatrix.setScale(scale, scale);
                drawMatrix.postTranslate(Math.round(dx), Math.round(dy));
            } else if (ScaleType.CENTER_INSIDE == scaleType) {
                drawMatrix = imageMatrix;
                float scale;
                float dx;
                float dy;

                // The drawable is only ever shrunk, never enlarged. For 24x24 in 68x48 the scale
                // stays 1 and the offset is (22, 12). For 96x96 the scale is min(68/96, 48/96) =
                // 0.5.
                if (dWidth <= vWidth && dHeight <= vHeight) {
                    scale = 1.0f;
                } else {
                    scale = Math.min((float) vWidth / (float) dWidth, (float) vHeight / (float) dHeight);
                }

                dx = Math.round((vWidth - dWidth * scale) * 0.5f);
                dy = Math.round((vHeight - dHeight * scale) * 0.5f);

                drawMatrix.setScale(scale, scale);
                drawMatrix.postTranslate(dx, dy);
            } else {
                drawMatrix = imageMatrix;
                // Maps the FIT family onto Matrix.ScaleToFit, with FILL as the starting value.
                Matrix.ScaleToFit scaleToFit = Matrix.ScaleToFit.FILL;
                if (scaleType == ScaleType.FIT_XY) {
                    scaleToFit = Matrix.ScaleToFit.FILL;
                } else if (scaleType == ScaleType.FIT_START || scaleType == ScaleType.FIT_START_CENTER_NOSCALE) {
                    scaleToFit = Matrix.ScaleToFit.START;
                } else if (scaleType == ScaleType.FIT_CENTER) {
                    scaleToFit = Matrix.ScaleToFit.CENTER;
                } else if (scaleType == ScaleType.FIT_END || scaleType == ScaleType.FIT_END_CENTER_NOSCALE) {
                    scaleToFit = Matrix.ScaleToFit.END;
                }
                drawRect.set(0, 0, dWidth, dHeight);
                viewRect.set(0, 0, vWidth, vHeight);
                // The NOSCALE variants make the target rectangle the drawable's own size, centred
                // vertically at the start or end. setRectToRect then yields only a translation;
                // for 24x24 in 68x48 the START variant gives (0,12,24,36).
                if (scaleType == ScaleType.FIT_START_CENTER_NOSCALE) {
                    viewRect.set(0, (int) ((vHeight - dHeight) * 0.5f), dWidth, (int) ((vHeight + dHeight) * 0.5f));
                } else if (scaleType == ScaleType.FIT_END_CENTER_NOSCALE) {
                    viewRect.set(vWidth - dWidth, (int) ((vHeight - dHeight) * 0.5f), vWidth, (int) ((vHeight + dHeight) * 0.5f));
                }
                drawMatrix.setRectToRect(drawRect, viewRect, scaleToFit);
            }

        }
    }

    /**
     * Built only once. The image phase and the text phase receive the same timing values and the
     * same interpolator pair.
     */
    private void ensureAnimator() {
        if (imageAnimator != null) {
            return;
        }
        ImageAnimator.Builder builder = new ImageAnimator.Builder();
        builder.setImageTiming(0L, 0L, 250L, 250L);
        builder.setImageInterpolator(defaultInterpolator, defaultInterpolator);
        builder.setTextTiming(0L, 0L, 250L, 250L);
        builder.setTextInterpolator(defaultInterpolator, defaultInterpolator);
        imageAnimator = new ImageAnimator(builder);
    }

    /**
     * Each dimension uses the explicit size when it is positive and the intrinsic size otherwise.
     * For example, imageWidth 32 with an intrinsic width of 24 returns 32, while imageWidth 0
     * returns 24.
     */
    private int[] getDrawableSize(Drawable drawable) {
        int[] size = new int[2];
        if (imageWidth > 0) {
            size[0] = imageWidth;
        } else {
            size[0] = drawable.getIntrinsicWidth();
        }
        if (imageHeight > 0) {
            size[1] = imageHeight;
        } else {
            size[1] = drawable.getIntrinsicHeight();
        }
        return size;
    }

    /**
     * 解析attribute属性
     */
    private void readAttributes(AttributeSet attrs) {
        // The text colour resource and padding resource have defaults when the attribute is
        // absent. The single paddingStart value feeds both the left and right sides of
        // drawPadding.
        TypedArray styledAttributes = viewContext.obtainStyledAttributes(attrs, R.styleable.VEditLayoutButton, 0, 0);
        colorResId = styledAttributes.getResourceId(R.styleable.VEditLayoutButton_vtextColorViewModeBgSolid, R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);
        int paddingRes = styledAttributes.getResourceId(R.styleable.VEditLayoutButton_android_paddingStart, R.dimen.torviria_vtoolbar_menu_item_text_padding_start_end_rom13_5);
        int padding = widgetutils.ColorUtils.getDimensionPixelSize(viewContext, paddingRes);
        drawPadding.set(padding, 0, padding, 0);
        int insetH = widgetutils.ColorUtils.getDimensionPixelSize(viewContext, R.dimen.torviria_vtoolbar_menu_uimode_bg_padding_startend_rom14_0);
        int insetV = widgetutils.ColorUtils.getDimensionPixelSize(viewContext, R.dimen.torviria_vtoolbar_menu_uimode_bg_padding_top_rom14_0);
        int insetBottom = widgetutils.ColorUtils.getDimensionPixelSize(viewContext, R.dimen.torviria_vtoolbar_menu_uimode_bg_padding_bottom_rom14_0);
        // Negative start and top values make the mode background extend beyond the content on
        // those sides.
        insetRect.set(-insetH, -insetV, insetH, insetBottom);
        styledAttributes.recycle();
    }

    private void initMatrix() {
        imageMatrix = new Matrix();
        scaleType = ScaleType.FIT_CENTER;
        // Checked by setDrawableInternal and setDrawableVisible to choose between the old and new
        // visibility handling.
        legacyDrawableLayout = getContext().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N;
    }

    /**
     * Index 0 of the merged pair supplies the circle colour and index 1 the point colour. In rom14
     * mode the resource colours are used directly; otherwise they only serve as fallbacks for the
     * theme colours. Both the current and default fields are filled so they can be restored later.
     */
    private void initColors() {
        int[] colors = VToolbarUtils.romMergeLoadingCirclePoint(viewContext, toolbar.getRomVersion(), toolbar.getMaterialUIMode());
        int lightId = widgetutils.ColorResources.getColorResId(viewContext, colors[0], isRom14Mode, "torviria_progressbar_circle_color_rom14_0", "color", viewContext.getPackageName());
        int darkId = widgetutils.ColorResources.getColorResId(viewContext, colors[1], isRom14Mode, "torviria_progressbar_circle_color_rom14_0", "color", viewContext.getPackageName());
        if (isRom14Mode) {
            defaultCircleColor = circleColor = widgetutils.ColorUtils.getColor(viewContext, lightId);
            defaultPointColor = pointColor = widgetutils.ColorUtils.getColor(viewContext, darkId);
        } else {
            defaultCircleColor = circleColor = VThemeIconUtils.getThemeColor(viewContext, "torviria.progressbar.loading_circle_color", widgetutils.ColorUtils.getColor(viewContext, lightId));
            defaultPointColor = pointColor = VThemeIconUtils.getThemeColor(viewContext, "torviria.progressbar.loading_point_color", widgetutils.ColorUtils.getColor(viewContext, darkId));
        }
    }

    private void initTextColor() {
        // 动态列表基础色
        int rom14BaseColor = 0;
        if (isRom14Mode) {
            rom14BaseColor = widgetutils.ColorUtils.getColor(viewContext, widgetutils.ColorResources.getColorOrDefault(viewContext, -1, true, "title_btn_text_defualt_normal_light"));
        }
        //如果rom14的基础色没取到
        if (rom14BaseColor == 0) {
            rom14BaseColor = VThemeIconUtils.getThemeColor(viewContext, "torviria.toolbar.edit_button_text_color", VThemeIconUtils.getAccentColor(viewContext));
        }
        defaultTextColor = widgetutils.ViewStyleUtils.toColorStateList(rom14BaseColor);
        widgetutils.ViewStyleUtils.setTextColors(this, defaultTextColor);
        setGravity(Gravity.CENTER);
        widgetutils.ViewStyler.applyDefaults(this);
        widgetutils.ViewStyleUtils.refreshTextStyle(this);
    }

    /**
     * A new map is built on each call, keyed by the current path names. If both names are equal,
     * the point colour wins because it is put second.
     */
    private void applyColorMap(Drawable drawable) {
        HashMap<String, Integer> colorMap = new HashMap<>();
        colorMap.put(circlePathName, circleColor);
        colorMap.put(pointPathName, pointColor);
        widgetutils.DrawableColorMapper.apply(drawable, colorMap, 1);
    }

    /**
     * A negative alpha ends a fade-out: the animation stops, the image is detached, and the
     * detached drawable gets its full alpha back so it can be shown again. Zero marks the start of
     * a fade-in and starts the animation. Other values scale drawableAlpha.
     */
    private void setDrawableAlpha(float alpha) {
        if (imageDrawable == null) {
            return;
        }
        if (alpha < 0) {
            stopDrawableAnim();
            Drawable drawable = imageDrawable;
            setImageDrawable(null);
            drawable.setAlpha(drawableAlpha);
            return;
        }
        if (alpha == 0) {
            startDrawableAnim();
        }
        imageDrawable.setAlpha((int) (drawableAlpha * alpha));
    }

    /**
     * Passing the same instance does nothing. A relayout is requested only when the drawable's
     * size changed, but the view is always redrawn.
     */
    private void setImageDrawableOnly(Drawable drawable) {
        if (imageDrawable == drawable) {
            return;
        }
        stopDrawableAnim();
        int oldWidth = drawableWidth;
        int oldHeight = drawableHeight;
        setDrawableInternal(drawable);
        if (oldWidth != drawableWidth || oldHeight != drawableHeight) {
            requestLayout();
        }
        invalidate();
    }

    /**
     * Modes 1 and 2 restore defaultTextColor, and mode 3 loads the list from colorResId. Both
     * cached backgrounds are tinted with backgroundColor, including one that is still null because
     * its mode has never been selected.
     */
    private void refreshBackgroundColor() {
        if (!followSystemColor) {
            return;
        }
        ColorStateList textColorList = defaultTextColor;
        if (editButtonViewMode == 1) {
            textColorList = defaultTextColor;
        } else if (editButtonViewMode == 2) {
            textColorList = defaultTextColor;
        } else if (editButtonViewMode == 3) {
            textColorList = widgetutils.ViewStyleUtils.getStateColorList(viewContext, colorResId);
        }
        widgetutils.ViewStyleUtils.setTextColors(this, textColorList);
        VToolbarInsetDrwable.setTintList(modeThreeBackground, backgroundColor);
        VToolbarInsetDrwable.setTintList(modeTwoBackground, backgroundColor);
    }

    /**
     * Calls TextView's setText directly, skipping this class's override, so the animated text
     * paths can change the text without clearing the image.
     */
    private void setTextInternal(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * A negative alpha ends a fade-out by clearing the text and restoring the cached colours.
     * Alpha of 1 or more restores the colours. Values in between blend only the default colour, so
     * state-specific colours are not shown during a fade. The background alpha follows the same
     * value.
     */
    private void setTextAlpha(float alpha) {
        int textAlpha = textColors.getDefaultColor();
        if (alpha < 0) {
            setText(null);
            super.setTextColor(textColors);
        } else if (alpha >= 1) {
            super.setTextColor(textColors);
        } else {
            super.setTextColor(widgetutils.ViewStyleUtils.blendColor(textAlpha, alpha));
        }
        widgetutils.ViewStyleUtils.setBackgroundAlpha(getBackground(), alpha);
    }

    /**
     * The old drawable loses its callback and any scheduled frames. Outside legacy layout it is
     * hidden, but only when it is actually being replaced while attached. The new drawable gets
     * this view as its callback, the layout direction and drawable state, its visibility, size,
     * tint and matrix. A null drawable sets both sizes to -1.
     */
    private void setDrawableInternal(Drawable drawable) {
        boolean isSameDrawable = false;
        if (imageDrawable != null) {
            isSameDrawable = imageDrawable == drawable;
            imageDrawable.setCallback(null);
            unscheduleDrawable(imageDrawable);
            if (!legacyDrawableLayout && !isSameDrawable && isAttachedToWindow()) {
                imageDrawable.setVisible(false, false);
            }
        }

        imageDrawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);

            widgetutils.ViewHelper.invokeMethod(drawable, "setLayoutDirection", new Class[]{int.class}, new Object[]{getLayoutDirection()});
            if (drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
            if (!isSameDrawable || legacyDrawableLayout) {
                boolean visible = legacyDrawableLayout ?
                        getVisibility() == View.VISIBLE : (isAttachedToWindow() && getWindowVisibility() == View.VISIBLE && isShown());
                drawable.setVisible(visible, true);
            }
            int[] dWH = getDrawableSize(drawable);
            drawableWidth = dWH[0];
            drawableHeight = dWH[1];
            applyTint();
            onDrawableAttributesSet();
            onDrawableCreated();
            updateDrawableMatrix();
        } else {
            drawableHeight = -1;
            drawableWidth = -1;
        }
    }

    /**
     * Forwards touch hotspots to the image, so ripple-type drawables follow the finger.
     */
    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);

        Drawable drawable = imageDrawable;
        if (drawable != null) {
            drawable.setHotspot(x, y);
        }
    }

    /**
     * Pushes pressed, focused and similar states into the image, and redraws only when the
     * drawable reports a change.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable drawable = imageDrawable;
        if (drawable != null && drawable.isStateful() && drawable.setState(getDrawableState())) {
            invalidateDrawable(drawable);
        }
    }

    /**
     * Updates the visibility of the drawable attached to this view.
     */
    protected void updateVisibility() {
        // The drawable counts as visible only while the view is attached and the last reported
        // visibility is VISIBLE.
        setDrawableVisible(isAttached && visibility == View.VISIBLE);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Accessibility services announce this view as a button, not as plain text.
        return Button.class.getName();
    }

    public String getCirclePathName() {
        return circlePathName;
    }

    /** Names the two vector paths the loading drawable's circle and point colours go to. */
    public void setCirclePointPathName(String circlePathName, String pointPathName) {
        this.circlePathName = circlePathName;
        this.pointPathName = pointPathName;
        if (imageDrawable != null) {
            applyColorMap(imageDrawable);
        }
    }

    public int getCurEditButtonViewMode() {
        return editButtonViewMode;
    }

    /**
     * Starts from drawPadding. When the background is a VToolbarInsetDrwable, that drawable's
     * getPadding writes its own padding into the copy. setButtonViewUIMode uses the result for the
     * start and end padding.
     */
    public Rect getFinalPadding() {
        final Rect padding = new Rect(drawPadding);
        Drawable background = getBackground();
        if (!(background instanceof VToolbarInsetDrwable)) {
            return padding;
        }
        background.getPadding(padding);
        return padding;
    }

    public Drawable getImageDrawable() {
        return imageDrawable;
    }

    public String getPointPathName() {
        return pointPathName;
    }

    public int getViewPaddingLeftRight() {
        return drawPadding.left + drawPadding.right;
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Reports overlap only when there is a background with a current layer, because text alone
        // can be faded without an offscreen layer.
        return getBackground() != null && getBackground().getCurrent() != null;
    }

    /**
     * Drawables other than the image go to super. For the image, the size is read again and the
     * matrix is recomputed when it changed. The view is always redrawn, even when both the image
     * and the argument are null, which the size setters depend on.
     */
    @Override
    public void invalidateDrawable(Drawable drawable) {
        if (drawable != imageDrawable) {
            super.invalidateDrawable(drawable);
            return;
        }
        if (drawable != null) {
            int[] dWH = getDrawableSize(drawable);
            int w = dWH[0];
            int h = dWH[1];
            if (w != drawableWidth || h != drawableHeight) {
                drawableWidth = w;
                drawableHeight = h;
                updateDrawableMatrix();
            }
        }
        invalidate();

    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (imageDrawable != null) imageDrawable.jumpToCurrentState();

    }

    /**
     * When animationRunning is set, hiding stops the animation and showing starts it. The flag is
     * set back to true afterwards, so a hidden animation starts again when the image becomes
     * visible.
     */
    protected synchronized void setDrawableVisible(boolean visible) {
        if (drawableVisible == visible) {
            return;
        }
        drawableVisible = visible;

        if (imageDrawable != null && !legacyDrawableLayout) {
            imageDrawable.setVisible(visible, false);
        }
        if (animationRunning && imageDrawable instanceof Animatable) {
            if (visible) {
                startDrawableAnim();
            } else {
                stopDrawableAnim();
            }
            animationRunning = true;
        }
    }

    /**
     * Attaching can make the drawable visible again through updateVisibility.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        updateVisibility();
        boolean isOpen = widgetutils.FeatureUtils.isEnabled(viewContext, 6);
        widgetutils.FeatureUtils.apply(viewContext, this, isOpen ? 5 : 6);
    }

    /**
     * Only the night-mode bits are compared, and only when the toolbar follows night mode. When
     * colours follow the system, the default text colour is reloaded from the theme before the
     * toolbar recolours this view.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int curUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (toolbar.isFollowNightMode() && uiMode != curUiMode) {
            uiMode = curUiMode;
            if (followSystemColor) {
                defaultTextColor = widgetutils.ViewStyleUtils.toColorStateList(VThemeIconUtils.getThemeColor(viewContext, "torviria.toolbar.edit_button_text_color", VThemeIconUtils.getAccentColor(viewContext)));
            }
            VToolbarBaseUtils.refreshSystemColor(viewContext, toolbar, this);
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (stateOverride == null) {
            return super.onCreateDrawableState(extraSpace);
        }
        return stateOverride;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
        updateVisibility();
    }

    /**
     * super draws the text first, so the image is painted over it. A zero size skips drawing, but
     * -1 still draws with stretched bounds. The plain path is taken only when there is no matrix
     * and neither the left draw padding nor the top padding is set.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imageDrawable == null) {
            return;
        }
        if (drawableWidth == 0 || drawableHeight == 0) {
            return;
        }
        if (drawMatrix == null && getPaddingTop() == 0 && drawPadding.left == 0) {
            imageDrawable.draw(canvas);
        } else {
            int saveCount = canvas.getSaveCount();
            canvas.save();

            canvas.translate(drawPadding.left, getPaddingTop());

            if (drawMatrix != null) {
                canvas.concat(drawMatrix);
            }
            imageDrawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * 强制让image图片+padding的宽度大于等于textview的宽度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!TextUtils.isEmpty(getText()) || drawableWidth <= 0) {
            return;
        }
        // Applies only when there is no text and the image has a width. Example: image 24 plus
        // padding 16+16 gives 56. Under AT_MOST 40 that is capped to 40, and if the measured width
        // was 30 the view is measured again at exactly 40. An EXACTLY parent spec is never
        // overridden.
        int lrPadding = getViewPaddingLeftRight();
        int neededWidth = drawableWidth + lrPadding;
        //需要考虑image+padding和文本宽度的大小比较
        int cappedWidth = neededWidth;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        cappedWidth = mode == MeasureSpec.AT_MOST ? Math.min(size, cappedWidth) : cappedWidth;
        int w = getMeasuredWidth();
        if (mode != MeasureSpec.EXACTLY && neededWidth > 0 && w < cappedWidth) {
            int widthSpec = MeasureSpec.makeMeasureSpec(cappedWidth, MeasureSpec.EXACTLY);
            super.onMeasure(widthSpec, heightMeasureSpec);
        }
    }



    /**
     * The layout direction is passed by a reflective call, as in setDrawableInternal, so
     * auto-mirrored images flip with the view.
     */
    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        // Apply the resolved layout direction to the drawable as we may have changed from
        // LTR -> RTL or RTL -> LTR
        if (imageDrawable != null) {
            widgetutils.ViewHelper.invokeMethod(imageDrawable, "setLayoutDirection", new Class[]{int.class}, new Object[]{layoutDirection});
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        // Aggregated visibility covers ancestors too, so the drawable's visibility is recomputed
        // whenever it changes.
        super.onVisibilityAggregated(isVisible);
        updateVisibility();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Besides updating drawable visibility, a visibility change asks the toolbar to apply its
        // colours to this view again.
        super.onVisibilityChanged(changedView, visibility);
        this.visibility = visibility;
        updateVisibility();
        if (toolbar != null) {
            VToolbarBaseUtils.refreshSystemColor(viewContext, toolbar, this);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // A window hidden in the background counts as not visible for the image as well.
        super.onWindowVisibilityChanged(visibility);
        this.visibility = visibility;
        updateVisibility();
    }

    /**
     * Compat animated drawables are asked through the helper; other drawables use
     * Animatable.isRunning. A drawable that is not Animatable always reports false.
     */
    public boolean isDrawableRunning() {
        if (!(imageDrawable instanceof Animatable)) {
            return false;
        }
        if (widgetutils.ViewStyleUtils.isCompatAnimated(imageDrawable)) {
            return widgetutils.ViewStyleUtils.isCompatAnimationRunning(this, imageDrawable, true);
        } else {
            return ((Animatable) imageDrawable).isRunning();
        }
    }

    /**
     * Does nothing while the animation is already running or when the image cannot animate.
     * animationRunning is set before starting so that setDrawableVisible can restart it later.
     */
    public void startDrawableAnim() {
        if (isDrawableRunning()) {
            return;
        }
        if (!(imageDrawable instanceof Animatable)) {
            return;
        }
        animationRunning = true;
        if (widgetutils.ViewStyleUtils.isCompatAnimated(imageDrawable)) {
            widgetutils.ViewStyleUtils.startCompatAnimation(this, imageDrawable, true);
        } else {
            ((Animatable) imageDrawable).start();
        }
    }

    /**
     * 设置文本颜色，并且后续自动跟随设置了生效
     *
     * @param textColor    文本颜色
     * @param followSystem 是否跟随系统变色，不设置为false
     */
    public void setTextColorAndFollow(ColorStateList textColor, boolean followSystem) {
        // With followSystem true, the given colours become the default that refreshBackgroundColor
        // restores. With false, the old default is kept and system recolouring stops.
        setTextColor(textColor);
        followSystemColor = followSystem;
        defaultTextColor = !followSystemColor ? defaultTextColor : textColor;
    }

    /**
     * Stops following system colours, so later colour callbacks leave the appearance's colours
     * alone.
     */
    public void setButtonAppearance(int resid) {
        followSystemColor = false;
        setTextAppearance(viewContext, resid);
    }

    /**
     * Also stops later mode changes from replacing this background.
     */
    public void setButtonBackground(int resid) {
        applyBackground = false;
        setBackgroundResource(resid);
    }

    /**
     * 设置按钮的展示模式
     *
     * @param mode 展示模式
     */
    public void setButtonViewUIMode(int mode) {
        // Setting the same mode again does nothing. Each mode background is built once from
        // backgroundColor, insetRect and the toolbar's responsive state, and shares drawPadding.
        // Mode 1 applies a null background. The vertical padding is forced to zero, and the
        // toolbar recolours last so the new mode's text colour is applied.
        if (editButtonViewMode == mode) {
            return;
        }
        editButtonViewMode = mode;
        if (backgroundColor == null) {
            backgroundColor = widgetutils.ViewStyleUtils.toColorStateList(VToolbarBaseUtils.getMenuTextColorForBlueMode(viewContext, isRom14Mode));
        }
        VToolbarInsetDrwable modeBackground = null;
        if (editButtonViewMode == 1) {
            modeBackground = null;
        } else if (editButtonViewMode == 2) {
            if (modeTwoBackground == null) {
                modeTwoBackground = VToolbarBaseUtils.getMenuItemViewModeBg(viewContext, romVersion, isRom14Mode, toolbar.getResponsiveState(), editButtonViewMode, backgroundColor, insetRect);
                modeTwoBackground.setDrawPadding(drawPadding);
            }
            modeBackground = modeTwoBackground;
        } else if (editButtonViewMode == 3) {
            if (modeThreeBackground == null) {
                modeThreeBackground = VToolbarBaseUtils.getMenuItemViewModeBg(viewContext, romVersion, isRom14Mode, toolbar.getResponsiveState(), editButtonViewMode, backgroundColor, insetRect);
                modeThreeBackground.setDrawPadding(drawPadding);
            }
            modeBackground = modeThreeBackground;
        }
        if (applyBackground) {
            widgetutils.ViewStyleUtils.setBackground(this, modeBackground);
        }
        Rect finalPadding = getFinalPadding();
        widgetutils.ViewStyleUtils.setPaddingRelative(this, finalPadding.left, 0, finalPadding.right, 0);

        VToolbarBaseUtils.refreshSystemColor(viewContext, toolbar, this);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // The first layout enables matrix computation, and each later resize recomputes the matrix
        // for the new size.
        boolean changed = super.setFrame(l, t, r, b);
        frameLaidOut = true;
        updateDrawableMatrix();
        return changed;
    }

    public void setImageDrawable(Drawable drawable) {
        // setText(null) does not call back into this method, because the override only clears the
        // image for non-empty text.
        if (drawable != null) {
            setText(null);
        }
        setImageDrawableOnly(drawable);
    }

    /**
     * Recolours the paths, saves the drawable's alpha, then attaches it fully transparent before
     * the animator runs. The text listener fades the text using the animated "alpha" value and
     * clears it at the end. The image listener fades the image in from zero, which also starts its
     * animation. Both listeners are created only once.
     */
    public void setImageDrawableByAnim(Drawable drawable) {
        if (drawable == null) {
            setImageDrawable(null);
            return;
        }
        applyColorMap(drawable);
        drawableAlpha = drawable.getAlpha();
        drawable.setAlpha(0);
        setImageDrawableOnly(drawable);
        if (imageAnimListener == null) {
            imageAnimListener = new ImageAnimator.Listener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setTextAlpha(-1f);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    setTextAlpha(1f);
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    Float value = (Float) animator.getAnimatedValue("alpha");
                    setTextAlpha(value);
                }
            };
        }
        if (imageAlphaListener == null) {
            imageAlphaListener = new ImageAnimator.Listener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setDrawableAlpha(0);
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    Float value = (Float) animator.getAnimatedValue("alpha");
                    setDrawableAlpha(value);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setDrawableAlpha(1f);
                }
            };
        }
        ensureAnimator();
        imageAnimator.setImageListeners(imageAnimListener, imageAlphaListener);
        imageAnimator.startImageAnimation();
    }

    /**
     * invalidateDrawable reads the new size again and rebuilds the matrix; with no image it only
     * redraws.
     */
    public void setImageDrawableHeight(int imageHeight) {
        if (this.imageHeight != imageHeight) {
            this.imageHeight = imageHeight;
            requestLayout();
            invalidateDrawable(imageDrawable);
        }
    }

    public void setImageDrawableWidth(int imageWidth) {
        if (this.imageWidth != imageWidth) {
            this.imageWidth = imageWidth;
            requestLayout();
            invalidateDrawable(imageDrawable);
        }
    }

    @Override
    public void setMyDynamicColor() {
        // Day and night dynamic modes use the same dynamic text colour and fallback.
        setTextColorByFollowSystemColor(widgetutils.ViewStyleUtils.toColorStateList(VThemeIconUtils.getDynamicColor(viewContext, VThemeIconUtils.DYNAMIC_TEXT_COLOR, VThemeIconUtils.DYNAMIC_TEXT_COLOR_FALLBACK)));
    }

    @Override
    public void setMyDynamicColorNightMode() {
        setTextColorByFollowSystemColor(widgetutils.ViewStyleUtils.toColorStateList(VThemeIconUtils.getDynamicColor(viewContext, VThemeIconUtils.DYNAMIC_TEXT_COLOR, VThemeIconUtils.DYNAMIC_TEXT_COLOR_FALLBACK)));
    }

    public void setScaleType(ScaleType scaleType) {
        // A null scale type throws NullPointerException here, before any field changes. The matrix
        // itself is rebuilt at the next setFrame.
        scaleType.getClass();
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] color) {
        // In day mode, index 2 colours the text and the point and index 0 the circle. The night
        // variant below uses indexes 1 and 3.
        setTextColorByFollowSystemColor(widgetutils.ViewStyleUtils.toColorStateList(widgetutils.SystemColors.getOrDefault(color, 2, -1)));
        circleColor = widgetutils.SystemColors.getOrDefault(color, 0, -1);
        pointColor = widgetutils.SystemColors.getOrDefault(color, 2, -1);
        applyColorMap(getImageDrawable());
    }

    @Override
    public void setSystemColorNightModeRom14(int[] color) {
        setTextColorByFollowSystemColor(widgetutils.ViewStyleUtils.toColorStateList(widgetutils.SystemColors.getOrDefault(color, 1, -1)));
        circleColor = widgetutils.SystemColors.getOrDefault(color, 3, -1);
        pointColor = widgetutils.SystemColors.getOrDefault(color, 1, -1);
        applyColorMap(getImageDrawable());
    }

    @Override
    public void setSystemColorRom13AndLess(float romVersion) {
        // Older roms use the primary colour for the text and restore the default loading colours.
        setTextColorByFollowSystemColor(widgetutils.ViewStyleUtils.toColorStateList(VThemeIconUtils.getPrimaryColor()));
        circleColor = defaultCircleColor;
        pointColor = defaultPointColor;
        applyColorMap(getImageDrawable());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Non-empty text removes the image; null or empty text leaves the image in place.
        if (!TextUtils.isEmpty(text)) {
            setImageDrawable(null);
        }
        setTextInternal(text, type);
    }

    /**
     * The text listener is created once and shows the text from the latest call.
     */
    public void setTextByAnim(final CharSequence text) {
        // This is the reverse of setImageDrawableByAnim. At animation start the text listener
        // makes the text transparent, sets animText and fades it in. The alpha listener fades the
        // image out, and at the end detaches it through setDrawableAlpha(-1).
        animText = text;
        if (textAnimListener == null) {
            textAnimListener = new ImageAnimator.Listener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setTextAlpha(0);
                    setTextInternal(animText, BufferType.NORMAL);
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    Float value = (Float) animator.getAnimatedValue("alpha");
                    setTextAlpha(value);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setTextAlpha(1f);
                }
            };
        }
        if (textAlphaListener == null) {
            textAlphaListener = new ImageAnimator.Listener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setDrawableAlpha(1f);
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    Float value = (Float) animator.getAnimatedValue("alpha");
                    setDrawableAlpha(value);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setDrawableAlpha(-1f);
                }
            };
        }
        ensureAnimator();
        imageAnimator.setTextListeners(textAnimListener, textAlphaListener);
        imageAnimator.startTextAnimation();
    }

    public void setTextColorByFollowSystemColor(ColorStateList color) {
        if (!followSystemColor) {
            return;
        }
        // Unlike refreshBackgroundColor, both cached backgrounds are tinted with the given colour
        // and not with backgroundColor. Mode 3 still takes its text colour from colorResId.
        if (editButtonViewMode == 1) {
            widgetutils.ViewStyleUtils.setTextColors(this, color);
        } else if (editButtonViewMode == 2) {
            widgetutils.ViewStyleUtils.setTextColors(this, color);
        } else if (editButtonViewMode == 3) {
            widgetutils.ViewStyleUtils.setTextColors(this, widgetutils.ViewStyleUtils.getStateColorList(viewContext, colorResId));
        }
        VToolbarInsetDrwable.setTintList(modeThreeBackground, color);
        VToolbarInsetDrwable.setTintList(modeTwoBackground, color);
    }

    @Override
    public void setViewDefaultColor() {
        // Restores the text and background tint, then gives the current image its default loading
        // colours again.
        refreshBackgroundColor();
        circleColor = defaultCircleColor;
        pointColor = defaultPointColor;
        applyColorMap(getImageDrawable());
    }

    @RemotableViewMethod
    @Override
    public void setVisibility(int visibility) {
        // The field is set after super, so updateVisibility sees the new value.
        super.setVisibility(visibility);
        this.visibility = visibility;
        updateVisibility();
    }

    /**
     * Setting both flags makes applyTint re-apply this tint to every drawable attached later.
     */
    public void setTint(ColorStateList tint, PorterDuff.Mode tintMode) {
        hasTintList = true;
        hasTintMode = true;
        this.tintList = tint;
        this.tintMode = tintMode;
        widgetutils.ViewStyleUtils.setCompatTint(imageDrawable, tint, tintMode);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return imageDrawable == who || super.verifyDrawable(who);
    }

    /**
     * Clears animationRunning before stopping, so a later visibility change does not restart the
     * animation.
     */
    public void stopDrawableAnim() {
        if (!isDrawableRunning()) {
            return;
        }
        if (!(imageDrawable instanceof Animatable)) {
            return;
        }
        animationRunning = false;
        if (widgetutils.ViewStyleUtils.isCompatAnimated(imageDrawable)) {
            widgetutils.ViewStyleUtils.stopCompatAnimation(this, imageDrawable);
        } else {
            ((Animatable) imageDrawable).stop();
        }
    }

    /**
     * The placement rules read by updateDrawableMatrix; each constant carries a fixed integer.
     */
    public enum ScaleType {
        /**
         * Draws the drawable with the image matrix, if it is not the identity.
         */
        MATRIX(0),

        /**
         * Stretches the drawable to the view bounds (minus padding).
         */
        FIT_XY(1),

        /**
         * Scales the drawable to fit, aligned to the start.
         */
        FIT_START(2),

        /**
         * Places the drawable unscaled at the start, centered vertically.
         */
        FIT_START_CENTER_NOSCALE(3),

        /**
         * Scales the drawable to fit, centered.
         */
        FIT_CENTER(4),

        /**
         * Scales the drawable to fit, aligned to the end.
         */
        FIT_END(5),

        /**
         * Places the drawable unscaled at the end, centered vertically.
         */
        FIT_END_CENTER_NOSCALE(6),

        /**
         * Centers the drawable in the view without scaling.
         */
        CENTER_NOSCALE(7),

        /**
         * Scales the drawable uniformly so that both dimensions are equal to or larger than
         * the view (minus padding), then centers it.
         */
        CENTER_CROP(8),

        /**
         * Scales the drawable down uniformly, if needed, so that both dimensions are equal to
         * or less than the view (minus padding), then centers it.
         */
        CENTER_INSIDE(9);

        ScaleType(int nativeInt) {
            this.nativeInt = nativeInt;
        }

        final int nativeInt;
    }

}
