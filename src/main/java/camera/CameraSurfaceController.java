/*
 * Connects a SurfaceView to a camera manager and passes that manager sizes as the surface goes
 * through its lifecycle. bindSurfaceView must run first: it builds the config from the subclass,
 * picks a manager, sizes the view and registers this object as the holder callback, and every
 * other member reads fields it sets. After that the platform calls surfaceCreated and
 * surfaceChanged, initCamera attaches the preview to the holder, and releaseCamera closes the
 * camera.
 */
package camera;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.vivo.easyshare.web.widget.camera.AutoFitSurfaceView;

import app.util.TimberLogger;
import app.log.AppLog;
import app.camera2.CameraManagerFactory;
import app.camera2.CommonCameraManager;
import app.settings.ResolvableSetting;

import java.io.IOException;

public abstract class CameraSurfaceController implements SurfaceHolder.Callback{
    private Activity activity;
    private CommonCameraManager camera;
    private ResolvableSetting cameraConfig;
    private SurfaceHolder surfaceHolder;
    private AutoFitSurfaceView surfaceView;

    private DisplayMetrics displayMetrics;

    /**
     * Subclasses supply the setting that is handed to the camera manager factory; bindSurfaceView
     * calls this once per bind.
     */
    protected abstract ResolvableSetting createConfig();

    public CameraSurfaceController(Activity activity) {
        this.activity = activity;
    }

    public CommonCameraManager getCamera() {
        return camera;
    }
    /**
     * Valid only after bindSurfaceView; the manager supplies the framing rect directly.
     */
    public Rect getPreviewRect(){
        return camera.getFramingRect();
    }

    /**
     * Returns true only if setActivity and setPreviewDisplay both finish without throwing. The
     * preview size is the view's current pixel size, so before layout the manager receives 0 x 0.
     */
    public boolean initCamera() {
        String errorReason = "init camera fail";
        try {
            camera.setActivity(activity);
            camera.setPreviewDisplay(activity, surfaceHolder, new Point(surfaceView.getWidth(), surfaceView.getHeight()));
            return true;
        } catch (IOException e) {
            errorReason = "initCamera IOException";
        } catch (RuntimeException re) {
            errorReason = "initCamera RuntimeException";
        } catch (Exception e) {
        }
        // Any exception other than IOException or RuntimeException keeps the default reason, so
        // the log still records the failure.
        TimberLogger.logError(errorReason);
        return false;
    }

    /**
     * The holder is null until bindSurfaceView runs, and a bound holder whose surface has been
     * destroyed also gives false.
     */
    public boolean isSurfaceValid() {
        return surfaceHolder != null && surfaceHolder.getSurface().isValid();
    }

    public void bindSurfaceView(AutoFitSurfaceView surfaceView) {
        // Display metrics and config are read before the manager is built, because the factory and
        // configureSurfaceView both need them.
        displayMetrics = activity.getResources().getDisplayMetrics();
        cameraConfig = createConfig();
        this.surfaceView = surfaceView;
        // If the preferred manager cannot be built for any reason, the legacy one is built with
        // the same config, so later calls still have a manager.
        try {
            camera = CameraManagerFactory.createBest(activity, cameraConfig);
        } catch (Exception e) {
            AppLog.error("SmartCameraActivityProxy", "get camera manager error:"+e);
            camera = CameraManagerFactory.createLegacy(activity, cameraConfig);
        }
        camera.setActivity(activity);
        camera.configureSurfaceView(surfaceView, displayMetrics.widthPixels, displayMetrics.heightPixels);
        // The callback is registered only after camera and displayMetrics are set, because
        // surfaceCreated reads both.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void releaseCamera() {
        camera.closeCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        TimberLogger.logInfo("surfaceCreated");

        // Passes the full display size, not the holder's surface size.
        camera.setSurfaceSize(activity, holder, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * surface的view尺寸变换的时候，触发该方法。
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        AppLog.debug("SmartCameraActivityProxy", "surfaceChanged() called with: holder = [" + holder + "], format = [" + format + "], width = [" + width + "], height = [" + height + "]");
        AppLog.debug("SmartCameraActivityProxy", "surfaceChanged() SurfaceView actual size: " + surfaceView.getWidth() + "-" + surfaceView.getHeight());

        // Uses the view's actual size rather than the width and height arguments, and orders it so
        // x is the short side: a 1920 x 1080 view and a 1080 x 1920 view both give Point(1080,
        // 1920).
        int x = Math.min(surfaceView.getWidth(), surfaceView.getHeight());
        int y = Math.max(surfaceView.getWidth(), surfaceView.getHeight());

        camera.setSurfaceResolution(new Point(x, y));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        TimberLogger.logInfo("surfaceDestroyed");
    }
}
