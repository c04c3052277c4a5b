package elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

/**
 * Provider class which calculates certain values for elevation overlays.
 */
public class ElevationOverlayProvider {

    /**
     * 255 * 0.02 = 5.1, rounded to 5, roughly 2% opacity for the accent layer.
     */
    private static final int OVERLAY_ALPHA = (int) Math.round(255 * 0.02);

    private final boolean enabled;

    private final int overlayColor;

    private final int accentColor;

    private final int surfaceColor;

    private final float density;

    public ElevationOverlayProvider(@NonNull Context context) {
        this(
                MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false),
                MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0),
                MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0),
                MaterialColors.getColor(context, R.attr.colorSurface, 0),
                context.getResources().getDisplayMetrics().density);
    }

    public ElevationOverlayProvider(
            boolean enabled,
            @ColorInt int overlayColor,
            @ColorInt int accentColor,
            @ColorInt int surfaceColor,
            float density) {
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.accentColor = accentColor;
        this.surfaceColor = surfaceColor;
        this.density = density;
    }

    /** Returns whether or not the given colour is the same as the surface color, with no alpha. */
    private boolean isSurfaceColor(@ColorInt int backgroundColor) {
        // Only the background's alpha is forced to 255; a surfaceColor with alpha below 255 never
        // matches.
        return ColorUtils.setAlphaComponent(backgroundColor, 255) == surfaceColor;
    }

    /**
     * Calculate the overlay alpha (0..1) for the given elevation, relative to the display density.
     */
    public float calculateOverlayAlpha(float elevation) {
        // Non-positive density or elevation gives 0, which avoids dividing by zero density and
        // taking the log of a negative dp value.
        if (density <= 0 || elevation <= 0) {
            return 0f;
        }

        // Overlay alpha (%) grows logarithmically with the elevation in dp, capped at 100%.
        var relativeElevationAlpha = (float) Math.log1p(elevation / density) * 4.5f + 2f;
        // Example: elevation 8px at density 2 is 4dp; ln(5) * 4.5 + 2 ≈ 9.24, so the result is
        // about 0.092. The cap at 1 needs an extremely large elevation.
        return Math.min(relativeElevationAlpha / 100, 1f);
    }

    /**
     * Convenience method which applies an overlay with an opacity set via {@link
     * #calculateOverlayAlpha(float)}.
     *
     * @param backgroundColor The current background colour which the overlay will be applied on top
     *     of.
     * @param elevation The z distance between the view and the view underneath.
     */
    @ColorInt
    public int blendOverlay(@ColorInt int backgroundColor, float elevation) {
        float alpha = calculateOverlayAlpha(elevation);
        // The blend runs on an opaque copy of the background; the saved alpha is put back on the
        // result at the end.
        int alphaMod = Color.alpha(backgroundColor); // save alpha
        int compositeOverlay =
                MaterialColors.layer(ColorUtils.setAlphaComponent(backgroundColor, 255), overlayColor, alpha);

        // The accent layer is skipped at zero elevation and when the accent color is transparent
        // (0).
        if (alpha > 0 && accentColor != Color.TRANSPARENT) {
            // Overlay the accent color atop the overlay color at a small alpha.
            compositeOverlay =
                    MaterialColors.layer(
                            compositeOverlay, ColorUtils.setAlphaComponent(accentColor, OVERLAY_ALPHA));
        }

        return ColorUtils.setAlphaComponent(compositeOverlay, alphaMod);
    }

    /**
     * Convenience method which applies the elevation overlay over {@code backgroundColor} only if
     * overlays are enabled and it is the surface color.
     *
     * @param backgroundColor The current background color which the overlay will be applied on top
     *     of
     * @param elevation The z distance between the view and the view underneath
     * @return the overlayed {@code backgroundColor}, or {@code backgroundColor} unchanged
     * @see ElevationOverlayProvider#blendOverlay(int, float)
     */
    @ColorInt
    public int applyElevationOverlay(@ColorInt int backgroundColor, float elevation) {
        // The overlay applies only when overlays are enabled and the background, ignoring alpha,
        // equals the surface color; otherwise the input comes back unchanged.
        if (enabled && isSurfaceColor(backgroundColor)) {
            return blendOverlay(backgroundColor, elevation);
        }

        return backgroundColor;
    }

    /**
     * Returns true if elevation overlays are enabled (via `R.attr.elevationOverlayEnabled`) or false
     * otherwise.
     */
    public boolean isEnabled() {
        return enabled;
    }
}
