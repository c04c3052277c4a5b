/*
 * Base for the camera managers: it holds the framing-rect settings, a CameraConfig, a weak
 * reference to the hosting activity and the preview state, and it leaves camera control to
 * subclasses. getFramingRect computes the on-screen scan frame from the display width and the
 * settings. getFramingRectInPreview rescales that frame into preview-frame coordinates, and
 * buildLuminanceSource crops a preview frame to it for decoding. Surface and preview resolutions
 * arrive through setters, and a surface resolution set there takes precedence over the one
 * CameraConfig reports.
 */
package app.camera2;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.log.AppLog;
import app.settings.ResolvableSetting;

import com.vivo.easyshare.web.widget.camera.AutoFitSurfaceView;

import java.io.IOException;
import java.lang.ref.WeakReference;

public abstract class CommonCameraManager {
    private static int configWidth;
    private static int configHeight;
    private static int defaultWidth;
    private static int defaultHeight;

    private final String TAG = "CommonCameraManager";

    protected Context context;
    private ResolvableSetting settings;
    protected WeakReference<Activity> activityRef;
    protected final CameraConfig cameraConfig;
    private int displayOrientation;

    protected boolean isPreviewing = false;
    protected boolean isPreviewRunning = false;
    protected boolean isAutoFocusEnabled = true;
    protected Rect framingRect; //取景框
    protected Rect framingRectInPreview;
    protected Point surfaceResolution = null;
    protected Point previewResolution = null;

    public CommonCameraManager(Context context, ResolvableSetting framingRectSettings) {
        // Default orientation is 1 on API 23 (M) and later and 0 before that;
        // setDisplayOrientation can replace it.
        displayOrientation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 1 : 0;
        // Starts as an empty weak reference, so getDisplayRotation reports 0 until setActivity is
        // called, and the manager never holds the activity strongly.
        activityRef = new WeakReference<>(null);

        // These fields are static and shared by every instance, so each construction overwrites
        // them.
        configWidth = framingRectSettings.getWidth();
        configHeight = framingRectSettings.getHeight();
        defaultWidth = framingRectSettings.getWidth();
        defaultHeight = framingRectSettings.getHeight();

        this.context = context;
        // The CameraConfig is built from the context passed in; CameraManagerFactory always passes
        // the application context.
        this.cameraConfig = new CameraConfig(context);
        this.settings = framingRectSettings;
    }

    /**
     * The crop rect is recomputed on every call through getFramingRectInPreview. The format is
     * matched first by PixelFormat code for semi-planar YCbCr 4:2:0 and 4:2:2, then by name for
     * yuv420p and YUV_420_888. Every accepted case builds the same source, because only the
     * leading width*height luminance bytes are read. Any other format throws
     * IllegalArgumentException. A rect that does not fit inside width x height makes the
     * CroppedLuminanceSource constructor throw as well.
     */
    public CroppedLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview(context);
        int previewFormat = cameraConfig.getPreviewFormat();
        String previewFormatString = cameraConfig.getPreviewFormatName();
        switch (previewFormat) {
            case PixelFormat.YCbCr_420_SP:
            case PixelFormat.YCbCr_422_SP:
                return new CroppedLuminanceSource(data, width, height,
                        rect.left, rect.top, rect.width(), rect.height());
        }

        if ("yuv420p".equals(previewFormatString)) {
            return new CroppedLuminanceSource(data, width, height,
                    rect.left, rect.top, rect.width(), rect.height());
        } else if ("YUV_420_888".equals(previewFormatString)) {
            return new CroppedLuminanceSource(data, width, height,
                    rect.left, rect.top, rect.width(), rect.height());
        }
        throw new IllegalArgumentException("Unsupported picture format: " +
                previewFormat + '/' + previewFormatString);
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    /**
     * 取得取景框：在屏幕宽度上水平居中，宽高与顶部位置取自设置
     */
    public Rect getFramingRect() {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;

        int frameWidth = settings.getWidth();
        int frameHeight = settings.getHeight();
        // The rect is centred horizontally, e.g. screen width 1080 and frame width 600 give left
        // 240 and right 840. Top comes from resolveTop, and bottom is top plus the frame height.
        int left = (width - frameWidth) / 2;
        int top = settings.resolveTop(context);

        // The framingRect field is overwritten on each call, and the result is not clamped: a
        // screen width of 720 with a frame width of 800 gives left -40.
        framingRect = new Rect(left, top,
                frameWidth + left, frameHeight + top);
        AppLog.debug(TAG, "Calculated framing rect: " + framingRect);
        return framingRect;
    }

    /**
     * 按摄像头分辨率与surface分辨率的比例缩放取景框，得到预览数据中的取景区域
     */
    public Rect getFramingRectInPreview(Context context) {
        // Copies the rect so that the scaling below leaves the framingRect field unchanged.
        Rect rect = new Rect(getFramingRect());
        Point cameraResolution = cameraConfig.getCameraResolution();
        Point surfaceResolution = this.surfaceResolution;
        // A resolution pushed in through setSurfaceResolution wins; passing null there makes this
        // method fall back to CameraConfig again.
        if (this.surfaceResolution == null) {
            surfaceResolution = cameraConfig.getSurfaceResolution();
        }
        AppLog.info(TAG, "cameraResolution " + cameraResolution);
        AppLog.info(TAG, "surfaceResolution " + surfaceResolution);

        // The axes are crossed: x values scale by camera y over surface x, and y values scale by
        // camera x over surface y. For example, a camera of 1920x1080 and a surface of 1080x2160
        // keep left 240 at 240, while top 300 becomes 300*1920/2160 = 266 because integer division
        // truncates. A zero surface dimension throws ArithmeticException.
        rect.left = rect.left * cameraResolution.y / surfaceResolution.x;
        rect.right = rect.right * cameraResolution.y / surfaceResolution.x;
        rect.top = rect.top * cameraResolution.x / surfaceResolution.y;
        rect.bottom = rect.bottom * cameraResolution.x / surfaceResolution.y;
        framingRectInPreview = rect;
        AppLog.info(TAG, "framingRectInPreview " + framingRectInPreview);
        return framingRectInPreview;
    }

    /**
     * 得到当前手机显示方式
     *
     * @see android.view.Surface
     */
    protected int getDisplayRotation() {
        // Returns one of the Surface.ROTATION_* values; with no live activity it reports 0, which
        // is ROTATION_0.
        Activity activity = activityRef.get();
        if (activity == null) {
            return 0;
        }
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    abstract public void configureSurfaceView(AutoFitSurfaceView viewfinderView, int width, int height);

    /**
     * True only for ROTATION_270; with no activity set, both this and isReversedPortrait return
     * false.
     */
    protected boolean isReversedLandscape() {
        return Surface.ROTATION_270 == getDisplayRotation();
    }

    protected boolean isReversedPortrait() {
        return Surface.ROTATION_180 == getDisplayRotation();
    }

    public abstract void closeCamera();

    abstract public void setPreviewDisplay(Context context, SurfaceHolder holder, Point screenResolution) throws IOException;

    abstract public void startPreview();

    abstract public void stopPreview();

    abstract public void requestPreviewFrame(Handler handler, int message);

    abstract public void requestAutoFocus(Handler handler, int message);

    abstract public int getCameraId();

    /**
     * 产生在给定帧内旋转180度后的矩形
     */
    protected Rect flipRect(int frameLength, int frameHeight, Rect rect) {
        // Mirrors the rect through the frame centre: in a 100x50 frame, (10,5,30,15) becomes
        // (70,35,90,45).
        return new Rect(frameLength - rect.right, frameHeight - rect.bottom,
                frameLength - rect.left, frameHeight - rect.top);
    }

    /**
     * Replaces the reference instead of mutating it; the activity stays collectable, and rotation
     * then falls back to 0.
     */
    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
    }

    public void setPreviewResolution(Point previewResolution) {
        this.previewResolution = previewResolution;
    }

    public abstract void setSurfaceSize(Context context, SurfaceHolder holder, int width, int height);

    public void setSurfaceResolution(Point surfaceResolution) {
        this.surfaceResolution = surfaceResolution;
    }

}
