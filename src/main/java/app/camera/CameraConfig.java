package app.camera;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.vivo.easyshare.web.R;

import app.settings.ResolvableSetting;
import app.util.DeviceInfo;
import app.util.LogUtils;
import app.util.ResourceUtil;

/**
 * Sizes the scan frame. The mask dimension is capped at three quarters of the shorter screen side.
 */
public class CameraConfig extends ResolvableSetting {
    public CameraConfig(Context ctx) {
        Resources res = ctx.getResources();
        int screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = ctx.getResources().getDisplayMetrics().heightPixels;
        int screenMin = Math.min(screenWidth, screenHeight);
        int frameSize = (int) res.getDimension(R.dimen.web_qr_mask_x);
        // Example: on a 1080x2400 screen the cap is 1080*3/4 = 810 px.
        int maxFrameSize = screenMin * 3 / 4;
        if (frameSize > maxFrameSize) {
            frameSize = maxFrameSize;
        }
        // On OS 15 and later the full screen width and height are used, and the mask size is
        // ignored.
        if (DeviceInfo.isOsVersionAtLeast15()) {
            setWidth(screenWidth);
            setHeight(screenHeight);
            return;
        }
        setWidth(frameSize);
        setHeight(frameSize);
    }

    @Override
    public int resolveTop(Context ctx) {
        // On OS 15 and later no top offset is applied.
        if (DeviceInfo.isOsVersionAtLeast15()) {
            return 0;
        }
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        int titleHeight = ResourceUtil.getTitleBarHeight(ctx);
        // This is the height in dp divided by font scale. Example: 1600 px at density 2.0 and
        // scale 1.0 gives 800, which is not short, so the orientation margins apply.
        if (displayMetrics.heightPixels / displayMetrics.density / ctx.getResources().getConfiguration().fontScale < 400.0f) {
            return titleHeight + ctx.getResources().getDimensionPixelOffset(R.dimen.web_qr_frame_rect_margin_min);
        }
        // Landscape only when width is strictly greater than height. A square display counts as
        // portrait.
        int verticalOffset = displayMetrics.widthPixels > displayMetrics.heightPixels ? R.dimen.web_qr_frame_rect_margin_top_landscape : R.dimen.web_qr_frame_rect_margin_top_portrait;
        return titleHeight + ctx.getResources().getDimensionPixelOffset(verticalOffset);
    }

    /**
     * Repeats the constructor's sizing rules with the current display metrics.
     */
    public void updateSize(Context context) {
        Resources res = context.getResources();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int screenMin = Math.min(screenWidth, screenHeight);
        int frameSize = (int) res.getDimension(R.dimen.web_qr_mask_x);
        int maxFrameSize = screenMin * 3 / 4;
        if (frameSize > maxFrameSize) {
            frameSize = maxFrameSize;
        }
        if (DeviceInfo.isOsVersionAtLeast15()) {
            setWidth(screenWidth);
            setHeight(screenHeight);
            return;
        }
        LogUtils.logInfoWithTag("DefaultCameraConf", "updateWH.width:" + frameSize);
        setWidth(frameSize);
        setHeight(frameSize);
    }
}
