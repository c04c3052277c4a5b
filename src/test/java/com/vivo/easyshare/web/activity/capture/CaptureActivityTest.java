package com.vivo.easyshare.web.activity.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vivo.easyshare.web.R;
import com.vivo.easyshare.web.service.WebObserver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.channel.WebController;

/**
 * The QR scan screen as the share sheet starts it; helpers put the phone on Wi-Fi with a camera
 * and show the screen a code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptureActivityTest {
    private static final String ACTION = "com.vivo.easyshare.web.MAIN_CAPTURE_ACTIVITY_INTENT";
    private ActivityController<CaptureActivity> screen;

    @After
    public void closeScreen() {
        WebController.getInstance().stopConnectTimer();
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void actionOpensTheScanScreenWhichStartsThePageServer() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(ACTION).setPackage(app.getPackageName()).putExtra("intent_from", 9);
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        assertEquals(CaptureActivity.class.getName(), found.get(0).activityInfo.name);

        screen = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(WebObserver.class.getName(), service.getComponent().getClassName());
    }

    /**
     * The phone on the Wi-Fi network ssid with the given address (no mobile data), and a back
     * camera that the app may use.
     */
    public static void onWifiWithCamera(Application app, String ssid, String address) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(InetAddress.getByName(address));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /**
     * The scan screen is held over the code: the network change is seen, the preview starts and
     * a camera frame shows the code.
     */
    public static void scan(CaptureActivity activity, String code) throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, connectivity.getActiveNetworkInfo()));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SurfaceView preview = activity.findViewById(R.id.web_preview_view);
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, preview.getWidth(), preview.getHeight());
        }
        Field field = activity.controller.getCamera().getClass().getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(activity.controller.getCamera());
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frameShowing(code, size.width, size.height,
                activity.controller.getCamera().getFramingRectInPreview(activity)));
        shadowOf(activity.getMainLooper()).idle();
    }

    /**
     * A landscape camera frame (luminance) that shows the code inside the scan frame, which is
     * given upright, as the screen shows it.
     */
    private static byte[] frameShowing(String text, int width, int height, Rect frame) throws Exception {
        int side = Math.min(frame.width(), frame.height());
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, (byte) 0xFF);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Upright (ux, uy) is sensor (uy, height - 1 - ux): the screen shows the frame
                // turned a quarter clockwise.
                int ux = frame.left + x;
                int uy = frame.top + y;
                data[(height - 1 - ux) * width + uy] = code.get(x, y) ? 0 : (byte) 0xFF;
            }
        }
        return data;
    }
}
