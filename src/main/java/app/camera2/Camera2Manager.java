/*
 * Runs the camera preview through the android.hardware.camera2 API and hands single preview frames
 * to callers as NV21 bytes. setPreviewDisplay starts a camera HandlerThread and an image
 * HandlerThread, then opens camera "0" asynchronously. startPreview builds a task, run at once if
 * the device is open or later from onOpened. That task creates a YUV ImageReader and a capture
 * session that streams to both the display surface and the reader. requestPreviewFrame raises
 * pendingFrames, and the reader listener converts the next image with imageToNv21 and posts it to
 * the caller's Handler. stopPreview closes the session and reader, and closeCamera closes the
 * device and quits both threads; lock, cameraClosed and pendingFrames coordinate the caller thread
 * with the handler threads.
 */
package app.camera2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import app.log.AppLog;
import app.settings.ResolvableSetting;
import camera2.CameraPreviewSizes;
import com.vivo.easyshare.web.widget.camera.AutoFitSurfaceView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class Camera2Manager extends CommonCameraManager {
    private final String TAG = "Camera2Manager";
    private CameraManager cameraManager;
    private Handler cameraHandler;
    private Handler imageHandler;
    private HandlerThread imageThread;
    private HandlerThread cameraThread;

    private Surface previewSurface;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private CaptureRequest.Builder requestBuilder;
    private ImageReader imageReader;
    private SurfaceHolder surfaceHolder;
    private String cameraId;
    /**
     * Built by startPreview and run either there or from onOpened, whichever sees an open device;
     * it is read and written under lock. While it is non-null, further startPreview calls are
     * ignored until stopPreview clears it.
     */
    private volatile Runnable startPreviewTask;
    private final Object lock = new Object();
    /**
     * Number of frame requests since the last delivered frame; the reader listener resets it to
     * zero when it passes a frame on.
     */
    private AtomicInteger pendingFrames = new AtomicInteger(0);
    private FrameListener frameListener;
    /**
     * True from construction until onOpened, and again after stopPreview. The preview task and
     * onConfigured stop early while it is set, so work queued before a stop does not configure the
     * camera.
     */
    private AtomicBoolean cameraClosed = new AtomicBoolean(true);
    private int idleCounter = 0;
    private long lastTimestamp = 0L;
    private Runnable previewReadyCallback;

    public Camera2Manager(Context context, ResolvableSetting settings) {
        super(context, settings);
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public int getCameraId() {
        // setPreviewDisplay turns this into the string id "0" passed to CameraManager.
        return 0;
    }

    @Override
    public void closeCamera() {
        // A failure in close is only logged, and the reference is dropped either way.
        if (cameraDevice != null) {
            try {
                AppLog.info(TAG, "closeDriver");
                cameraDevice.close();
            } catch (Exception e) {
                AppLog.error(TAG, "close camera device error " + e.getMessage());
            }
            cameraDevice = null;
        }
        // quitSafely lets messages already queued run before each looper ends. setPreviewDisplay
        // creates fresh threads on every call, so each closeCamera pairs with one
        // setPreviewDisplay.
        if (cameraThread != null) {
            cameraThread.quitSafely();
        }
        if (imageThread != null) {
            imageThread.quitSafely();
        }
    }

    @Override
    public void configureSurfaceView(AutoFitSurfaceView surfaceView, int width, int height) {
        // The size is handed to setPreviewResolution and also fixes the surface's aspect ratio and
        // buffer size. setPreviewDisplay and the ImageReader in startPreview read
        // previewResolution, so this call comes before them.
        Size bestPreviewSize = CameraPreviewSizes.getCameraPreviewSize(surfaceView.getContext(), width, height, this);
        setPreviewResolution(new Point(bestPreviewSize.getWidth(), bestPreviewSize.getHeight()));
        surfaceView.setAspectRatio(bestPreviewSize.getWidth(), bestPreviewSize.getHeight());
        surfaceView.getHolder().setFixedSize(bestPreviewSize.getWidth(), bestPreviewSize.getHeight());
    }

    @Override
    public void setSurfaceSize(Context context, SurfaceHolder surfaceHolder, int width, int height) {
        // Only the holder's buffer size changes here; previewResolution is left as it was.
        Size bestPreviewSize = CameraPreviewSizes.getCameraPreviewSize(context, width, height, this);
        surfaceHolder.setFixedSize(bestPreviewSize.getWidth(), bestPreviewSize.getHeight());
    }

    // Packs the Y, U and V planes of a YUV_420_888 image into one NV21 buffer.
    private byte[] packNv21(
            int width,
            int height,
            int yRowStride,
            int yPixelStride,
            int uvRowStride,
            int uvPixelStride,
            byte[] yBytes,
            byte[] uBytes,
            byte[] vBytes,
            boolean bKLpic) {
        byte[] nv21;
        int offset = 0;

        // NV21 is a full-size Y plane followed by one interleaved V/U byte pair per 2x2 block.
        // Example: 640x480 gives 307200 Y bytes plus 153600 VU bytes, 460800 in all.
        nv21 = new byte[width * height * 3 / 2];

        // The fast path needs unpadded Y rows and non-planar chroma; it takes the V buffer as the
        // whole VU block and does not read uBytes. bKLpic forces the row-by-row path.
        if (yRowStride == width && uvPixelStride != 1 && !bKLpic) {
            // copy y directly
            System.arraycopy(yBytes, 0, nv21, 0, yBytes.length);
            // copy vu directly
            System.arraycopy(vBytes, 0, nv21, width * height, vBytes.length);
        } else {
            // Copies each Y row without its row-stride padding, and on even rows builds the single
            // chroma row shared by that row and the next.
            for (int row = 0; row < height; row++) {
                System.arraycopy(yBytes, row * yRowStride, nv21, row * width, width);
                if (row % 2 == 0) {
                    if (uvPixelStride == 1) {
                        // Planar chroma row row/2 starts at width*height + row*width/2. Example:
                        // with width 640, row 2 starts 640 bytes after the Y plane. Each loop step
                        // writes a V byte and then a U byte taken from the same index.
                        offset = width * height + row * width / 2;
                        for (int i = offset; i < offset + width; i += 2) {
                            // (i - offset) / 2 is the chroma column, and uvRowStride steps past
                            // any row padding in the source planes.
                            int uvIndex = row / 2 * uvRowStride + (i - offset) / 2;
                            nv21[i] = vBytes[uvIndex];
                            nv21[i + 1] = uBytes[uvIndex];
                        }
                    } else {
                        // Interleaved chroma is copied one whole row at a time from the V buffer;
                        // for even rows, row * uvRowStride / 2 equals row / 2 * uvRowStride.
                        int asize;
                        // On the last chroma row (row height - 2), one byte fewer is copied, so
                        // the final byte of the output stays zero.
                        if (row == height - 2) {
                            asize = 1;
                        } else {
                            asize = 0;
                        }
                        System.arraycopy(
                                vBytes,
                                row * uvRowStride / 2,
                                nv21,
                                width * height + row / 2 * width,
                                width - asize);
                    }
                }
            }
        }
        return nv21;
    }

    private byte[] imageToNv21(Image image) {

        Image.Plane[] planes = image.getPlanes();
        // Anything with fewer than three planes yields null, which the frame listener still posts
        // as the message object.
        if (planes.length < 3) {
            AppLog.info(TAG, "This image is not a yuv image");
            return null;
        }
        Image.Plane Y = planes[0];
        Image.Plane U = planes[1];
        Image.Plane V = planes[2];

        ByteBuffer yBuffer = Y.getBuffer();
        ByteBuffer uBuffer = U.getBuffer();
        ByteBuffer vBuffer = V.getBuffer();

        // Each buffer is copied out whole up to its limit, because plane buffers are only valid
        // until the image is closed in the reader listener's finally block.
        byte[] yBytes = new byte[yBuffer.limit()];
        byte[] uBytes = new byte[uBuffer.limit()];
        byte[] vBytes = new byte[vBuffer.limit()];

        yBuffer.get(yBytes);
        uBuffer.get(uBytes);
        vBuffer.get(vBytes);

        int width = image.getWidth();
        int height = image.getHeight();
        int yRowStride = Y.getRowStride();
        int yPixelStride = Y.getPixelStride();
        // Chroma strides are read from the V plane only and are applied to U as well.
        int uvRowStride = V.getRowStride();
        int uvPixelStride = V.getPixelStride();

        return packNv21(
                        width,
                        height,
                        yRowStride,
                        yPixelStride,
                        uvRowStride,
                        uvPixelStride,
                        yBytes,
                        uBytes,
                        vBytes,
                        false);
    }

    @Override
    @SuppressLint("MissingPermission")
    public void setPreviewDisplay(
            Context context, SurfaceHolder holder, Point surfaceResolution) {
        AppLog.info(TAG, "openDriver");
        //创建Camera线程(异步)
        cameraThread = new HandlerThread("CameraHandlerThread");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
        // A second thread receives ImageReader callbacks, so NV21 conversion does not block camera
        // and session callbacks.
        imageThread = new HandlerThread("ImageHandlerThread");
        imageThread.start();
        imageHandler = new Handler(imageThread.getLooper());

        cameraId = "" + getCameraId();
        previewSurface = holder.getSurface();
        surfaceHolder = holder;

        try {

            CameraCharacteristics characteristics =
                    cameraManager.getCameraCharacteristics(cameraId);
            // Characteristics and previewResolution go into cameraConfig before opening, so they
            // are in place before any onOpened callback can start the preview.
            cameraConfig.applyCharacteristics(characteristics, surfaceResolution);
            cameraConfig.setPreviewSize(previewResolution);
            // openCamera returns at once, and the device arrives in onOpened on cameraHandler. If
            // opening throws here, only a log is written and cameraDevice stays null, so a pending
            // startPreview task is never run.
            cameraManager.openCamera(
                    cameraId,
                    new CameraDevice.StateCallback() {
                        @Override
                        public void onOpened(@NonNull CameraDevice camera) {
                            AppLog.info(TAG, "onOpened");
                            // Clearing cameraClosed before running the task lets the task pass its
                            // own check. Taking the lock orders this with startPreview on the
                            // caller thread.
                            cameraClosed.set(false);
                            cameraDevice = camera;
                            synchronized (lock) {
                                if (startPreviewTask != null && !isPreviewRunning) {
                                    startPreviewTask.run();
                                }
                            }
                        }

                        @Override
                        public void onDisconnected(@NonNull CameraDevice camera) {
                            AppLog.info(TAG, "onDisconnected");
                            // After a disconnect or error, the device is closed and dropped; the
                            // session and reader stay until stopPreview.
                            camera.close();
                            cameraDevice = null;
                        }

                        @Override
                        public void onError(@NonNull CameraDevice camera, int error) {
                            AppLog.info(TAG, "onError " + error);
                            camera.close();
                            cameraDevice = null;
                        }
                    },
                    cameraHandler);

        } catch (CameraAccessException e) {
            AppLog.error(TAG, "CameraAccessException occur when openCamera - " + e.getMessage());
        }
    }

    @Override
    public void startPreview() {
        synchronized (lock) {
            AppLog.info(TAG, "startPreview");
            // Returns early while a task exists, so calling startPreview twice before stopPreview
            // builds only one session.
            if (startPreviewTask != null) {
                AppLog.info(TAG, "startPreview not work for runnable not null");
                return;
            }
            startPreviewTask =
                    new Runnable() {
                        @Override
                        public void run() {
                            // The task bails while cameraClosed is set, that is, before onOpened
                            // or after stopPreview.
                            if (cameraClosed.get()) {
                                AppLog.info(TAG, "cameraClosed true");
                                return;
                            }
                            // Both flags are set before the session exists; the reader listener
                            // and the frame listener check isPreviewRunning before passing a frame
                            // on.
                            isPreviewRunning = true;
                            isAutoFocusEnabled = false;
                            try {
                                // At most two images are held at a time, at previewResolution.
                                // Every listener path closes its image in finally, because
                                // acquiring beyond maxImages fails.
                                imageReader =
                                        ImageReader.newInstance(
                                                previewResolution.x,
                                                previewResolution.y,
                                                ImageFormat.YUV_420_888,
                                                /*maxImages*/ 2);

                                imageReader.setOnImageAvailableListener(
                                        new ImageReader.OnImageAvailableListener() {
                                            @Override
                                            public void onImageAvailable(ImageReader reader) {
                                                Image image = null;
                                                try {
                                                    // acquireLatestImage drops older queued images, so a
                                                    // delivered frame is the newest one available.
                                                    image = reader.acquireLatestImage();

                                                    if (image == null
                                                            || frameListener == null) {
                                                        return;
                                                    }
                                                    if (!isPreviewRunning) {
                                                        return;
                                                    }

                                                    // A frame is passed on only if requestPreviewFrame
                                                    // asked for one since the last frame. Other frames
                                                    // are acquired and closed.
                                                    if (pendingFrames.getAndSet(0) <= 0) {
                                                        return;
                                                    }

                                                    frameListener.onFrame(image);
                                                } catch (Exception e) {
                                                    AppLog.error(TAG, "exception e = " + e);
                                                } finally {
                                                    if (image != null) {
                                                        image.close();
                                                    }
                                                }
                                            }
                                        },
                                        imageHandler);

                                // Each preview request targets both the display surface and the
                                // reader. The same two surfaces are passed as session outputs,
                                // which those targets require.
                                requestBuilder =
                                        cameraDevice.createCaptureRequest(
                                                CameraDevice.TEMPLATE_PREVIEW);
                                requestBuilder.addTarget(previewSurface);
                                requestBuilder.addTarget(imageReader.getSurface());

                                ArrayList outputSurfaces = new ArrayList(2);
                                outputSurfaces.add(previewSurface);
                                outputSurfaces.add(imageReader.getSurface());

                                AppLog.info(
                                        TAG,
                                        "call cameraDevice.createCaptureSession");
                                cameraDevice.createCaptureSession(
                                        outputSurfaces,
                                        new CameraCaptureSession.StateCallback() {
                                            @Override
                                            public void onConfigured(
                                                    @NonNull CameraCaptureSession session) {
                                                AppLog.info(TAG, "onConfigured");
                                                // The session may finish configuring after
                                                // stopPreview; this check keeps a stopped preview
                                                // from starting a repeating request, and
                                                // captureSession is then left unset.
                                                if (cameraClosed.get()) {
                                                    AppLog.info(TAG, "cameraClosed true");
                                                    return;
                                                }
                                                captureSession = session;
                                                // The auto-focus and auto-exposure modes are set on
                                                // the shared builder only once the session exists,
                                                // and are then built into the repeating request.
                                                requestBuilder.set(
                                                        CaptureRequest.CONTROL_AF_MODE,
                                                        CaptureRequest
                                                                .CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                                // 自动曝光
                                                requestBuilder.set(
                                                        CaptureRequest.CONTROL_AE_MODE,
                                                        CaptureRequest.CONTROL_AE_MODE_ON);
                                                CaptureRequest latestcapturerequest = requestBuilder.build();
                                                try {
                                                    // The repeating request keeps frames flowing to both
                                                    // surfaces until stopPreview closes the session, and
                                                    // its callbacks run on cameraHandler. Errors are
                                                    // only logged, and the ready callback is still run
                                                    // afterwards.
                                                    session.setRepeatingRequest(
                                                            latestcapturerequest,
                                                            new CameraCaptureSession
                                                                    .CaptureCallback() {
                                                                @Override
                                                                public void
                                                                onCaptureCompleted(
                                                                        @NonNull
                                                                        CameraCaptureSession
                                                                                session,
                                                                        @NonNull
                                                                        CaptureRequest
                                                                                request,
                                                                        @NonNull
                                                                        TotalCaptureResult
                                                                                result) {
                                                                    super
                                                                            .onCaptureCompleted(
                                                                                    session,
                                                                                    request,
                                                                                    result);
                                                                }
                                                            },
                                                            cameraHandler);
                                                } catch (CameraAccessException e) {
                                                    AppLog.error(TAG, e.getMessage());
                                                } catch (IllegalStateException e) {
                                                    AppLog.error(TAG, e.getMessage());
                                                } catch (IllegalArgumentException e) {
                                                    AppLog.error(TAG, e.getMessage());
                                                }
                                                if (previewReadyCallback != null) {
                                                    previewReadyCallback.run();
                                                }

                                            }

                                            @Override
                                            public void onConfigureFailed(
                                                    @NonNull CameraCaptureSession session) {
                                                AppLog.error(TAG, "create capture session failed");
                                            }
                                        },
                                        cameraHandler);
                            } catch (CameraAccessException e) {
                                // Failures in building the reader, the request or the session are
                                // logged, and the task ends there.
                                AppLog.error(TAG, e.getMessage());
                            } catch (IllegalStateException e) {
                                AppLog.error(TAG, e.getMessage());
                            } catch (IllegalArgumentException e) {
                                AppLog.error(TAG, e.getMessage());
                            }
                        }
                    };

            // If the device is not open yet, the task waits for onOpened. isPreviewRunning is set
            // inside the task, so a second run is skipped.
            if (cameraDevice != null && !isPreviewRunning) {
                startPreviewTask.run();
            }
        }
    }

    public Rect getFramingRectInPreview() {
        Rect framingRect = new Rect(this.getFramingRect());
        Point imageResolution = cameraConfig.getImageResolution();
        Point surfaceResolution = this.surfaceResolution;
        Point screenResolution = cameraConfig.getScreenResolution();
        AppLog.info(TAG, "imageResolution " + imageResolution);
        AppLog.info(TAG, "surfaceResolution " + surfaceResolution);
        AppLog.info(TAG, "screenResolution " + screenResolution);
        // Maps the framing rectangle from surface pixels to image pixels with the axes swapped.
        // Horizontal edges scale by imageResolution.y / surfaceResolution.x and vertical ones by
        // imageResolution.x / surfaceResolution.y. Example: with image 1920x1080 and surface
        // 1080x2340, top 500 becomes 500 * 1920 / 2340 = 410 after integer division.
        framingRect.left = framingRect.left * imageResolution.y / surfaceResolution.x;
        framingRect.right = framingRect.right * imageResolution.y / surfaceResolution.x;
        framingRect.top = framingRect.top * imageResolution.x / surfaceResolution.y;
        framingRect.bottom = framingRect.bottom * imageResolution.x / surfaceResolution.y;

        // Recomputed on every call and stored into the inherited framingRectInPreview.
        framingRectInPreview = framingRect;
        AppLog.info(TAG, "framingRectInPreview " + framingRectInPreview);

        return framingRectInPreview;
    }

    @Override
    public CroppedLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = this.getFramingRectInPreview();
        // For reversed orientations, the crop is first passed through flipRect with the frame size
        // before the luminance source is built.
        if (this.isReversedLandscape() || this.isReversedPortrait()) {
            rect = this.flipRect(width, height, rect);
        }

        return new CroppedLuminanceSource(
                data, width, height, rect.left, rect.top, rect.width(), rect.height());
    }

    /**
     * Focus runs continuously through CONTROL_AF_MODE_CONTINUOUS_PICTURE in the repeating request,
     * so no message is ever sent from here.
     */
    @Override
    public void requestAutoFocus(Handler handler, int message) {
    }

    @Override
    public void requestPreviewFrame(Handler handler, int what) {
        // The listener captures the handler and what of the call that creates it. Later calls
        // reuse that listener and only add to pendingFrames until stopPreview sets it to null.
        if (frameListener == null) {
            frameListener =
                    new FrameListener() {
                        @Override
                        public void onFrame(@NonNull Image image) {
                            if (handler != null && isPreviewRunning) {
                                // arg1 and arg2 carry the image width and height, and obj carries
                                // the NV21 bytes, which are converted on the image thread.
                                handler.obtainMessage(
                                                what,
                                                image.getWidth(),
                                                image.getHeight(),
                                                imageToNv21(image))
                                        .sendToTarget();
                            }
                        }
                    };
        }

        // Requests are counted, not queued: two requests before the next image still yield one
        // message, because the listener resets the counter to zero.
        pendingFrames.incrementAndGet();
    }

    @Override
    public void stopPreview() {
        AppLog.info(TAG, "stopPreview " + isPreviewRunning);
        // cameraClosed is set even when the preview is not running, so a task waiting for onOpened
        // or a session still configuring stops early.
        cameraClosed.set(true);
        if (isPreviewRunning) {
            // Closing the session ends the repeating request; the reader is then closed and
            // dropped, so the next task builds a new one.
            if (captureSession != null) {
                captureSession.close();
            }
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
            previewReadyCallback = null;
            // Clearing the task lets the next startPreview build a new one, and clearing
            // frameListener makes the next requestPreviewFrame bind its own handler.
            startPreviewTask = null;
            isPreviewRunning = false;
            isAutoFocusEnabled = true;
            frameListener = null;
        }
    }

    /**
     * Receives one preview image on the image thread. The reader listener closes the image after
     * onFrame returns, so an implementation must finish with it before returning.
     */
    private interface FrameListener {
        void onFrame(@NonNull Image image);
    }
}
