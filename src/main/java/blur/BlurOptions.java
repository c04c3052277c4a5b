/*
 * Carries a view's blur parameters as one mutable object. Each setter stores its value and returns
 * the same instance, so calls can be chained, and each getter returns its field as stored. Several
 * numeric fields start at -1, while colours, radius, saturation, density, listener, radii and
 * bounds start at Java's zero, false or null; a getter returns that starting value until something
 * writes the field. setBlurAlpha and setContentType also log the new value under the tag
 * "VBlurUtils" when VLogger.DEBUG is on.
 */
package blur;

import android.graphics.RectF;

import com.torviria.core.utils.VLogger;

public class BlurOptions {

    /**
     * 模糊百分比
     */
    private float blurPercent = -1f;
    /**
     * 滑动百分比
     */
    private float scrollPercent = -1f;
    /**
     * 控件的宽度
     */
    private int width = -1;
    /**
     * 控件的高度
     */
    private float height = -1f;
    /**
     * 控件的深度
     */
    private int depth = -1;
    /**
     * Starts at -1, like the size, depth and inset fields above and below it.
     */
    private int gravity = -1;
    /**
     * 高斯模糊处理的内容类型
     */
    private int contentType = -1;
    /**
     * 设置透明度的百分比
     */
    private float blurAlpha = -1f;
    /**
     * 模糊效果是否开启
     */
    private boolean enabled = false;
    /**
     * 左Insets
     */
    private int leftInset = -1;
    /**
     * 上Insets
     */
    private int topInset = -1;
    /**
     * 底Insets
     */
    private int bottomInset = -1;
    /**
     * 是否需要裁剪
     */
    private boolean clipChildren = false;
    /**
     * Colour int; it is 0 until assigned.
     */
    private int tintColor;
    /**
     * 阴影高度
     */
    private float elevation;
    /**
     * Starts at 0; getDensity returns 0 until the field is written.
     */
    private float density;
    /**
     * Null until setBlurListener is called, so callers of getBlurListener must handle null.
     */
    private BlurSuccessListener blurListener;
    /**
     * 圆角半径
     */
    private BlurRadii radii;
    /**
     * 控件可见性
     */
    private boolean visible;
    /**
     * 控件的尺寸
     */
    private RectF bounds;
    /**
     * 控件的形状
     */
    private int shape;
    /**
     * 控件的蒙版颜色
     */
    private int maskColor;
    /**
     * Starts at 0, as do radius, saturation and blendMode below.
     */
    private int colorMode;
    /**
     * 高斯模糊半径
     */
    private float radius;
    /**
     * 色彩饱和度
     */
    private float saturation;
    /**
     * 颜色混合模式
     */
    private int blendMode;
    /**
     * 是否需要圆角
     */
    private boolean rounded = false;

    /**
     * Stays at -1 until setLayerIndex stores a value.
     */
    private int layerIndex = -1;

    /**
     * Returns false unless enabled has been set, because the field starts false.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Any float is accepted without a range check; the debug log runs before the instance is
     * returned for chaining.
     */
    public BlurOptions setBlurAlpha(float blurAlpha) {
        this.blurAlpha = blurAlpha;
        if (VLogger.DEBUG) {
            VLogger.debug("VBlurUtils", "setBlurAlpha:" + blurAlpha);
        }
        return this;
    }

    /**
     * Stored as given, with no clamping, so values outside 0..1 pass through to getBlurPercent.
     */
    public BlurOptions setBlurPercent(float blurPercent) {
        this.blurPercent = blurPercent;
        return this;
    }

    /**
     * 设置高斯模糊处理的内容类型
     */
    public BlurOptions setContentType(int contentType) {
        this.contentType = contentType;
        if (VLogger.DEBUG) {
            VLogger.info("VBlurUtils", "setContentType：" + contentType);
        }
        return this;
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public BlurOptions setBlurListener(BlurSuccessListener blurListener) {
        this.blurListener = blurListener;
        return this;
    }

    /**
     * The corner radii the blurred layer is clipped to.
     */
    public BlurOptions setOverlayProvider(BlurRadii radii) {
        // Stores the given BlurRadii reference in radii, replacing any earlier one; null is
        // accepted.
        this.radii = radii;
        return this;
    }

    /**
     * Stores the index unchecked; getLayerIndex returns it.
     */
    public BlurOptions setLayerIndex(int index) {
        this.layerIndex = index;
        return this;
    }

    public float getBlurAlpha() {
        return blurAlpha;
    }

    public float getBlurPercent() {
        return blurPercent;
    }

    /**
     * Returns the stored RectF reference rather than a copy, so a caller's changes to it alter
     * this object; it is null until assigned.
     */
    public RectF getBounds() {
        return bounds;
    }

    public float getDensity() {
        return density;
    }

    public int getGravity() {
        return gravity;
    }

    public int getBottomInset() {
        return bottomInset;
    }

    public int getContentType() {
        return contentType;
    }

    public BlurSuccessListener getBlurListener() {
        return blurListener;
    }

    /**
     * Height is kept as a float, while width is an int.
     */
    public float getHeight() {
        return height;
    }

    public int getShape() {
        return shape;
    }

    public float getElevation() {
        return elevation;
    }

    public int getLeftInset() {
        return leftInset;
    }

    public int getWidth() {
        return width;
    }

    public int getColorMode() {
        return colorMode;
    }

    public int getTintColor() {
        return tintColor;
    }

    public int getBlendMode() {
        return blendMode;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public float getRadius() {
        return radius;
    }

    public float getSaturation() {
        return saturation;
    }

    public int getTopInset() {
        return topInset;
    }

    public int getDepth() {
        return depth;
    }

    public float getScrollPercent() {
        return scrollPercent;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isClipChildren() {
        return clipChildren;
    }

    public boolean isRounded() {
        return rounded;
    }

    /**
     * Returns -1 until setLayerIndex has been called.
     */
    public int getLayerIndex() {
        return layerIndex;
    }
}
