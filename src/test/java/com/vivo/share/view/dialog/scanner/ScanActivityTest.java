package com.vivo.share.view.dialog.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.share.R;
import com.vivo.share.ShareServiceStack;
import com.vivo.share.service.IVivoShareServiceBinder;
import com.vivo.share.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.share.state.ShareStateManager;
import ipc.VivoShareServiceExt;

/** A share intent opens the device picker, which lists a device the link layer finds. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShareServiceStack services = new ShareServiceStack(app);

    @Test
    public void shareIntentOpensTheDevicePickerWithAFoundDevice() throws Exception {
        File file = new File(ShadowEnvironment.addExternalDir("sdcard"), "a.txt");
        Files.write(file.toPath(), "hello".getBytes());
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        IVivoShareServiceBinder proxy = IVivoShareServiceBinder.Stub.asInterface(services.bindAll());
        // A fresh process starts with sharing closed; an earlier test in this JVM may have left it open.
        ShareStateManager.getInstance().setState(-1);
        SharedPrefUtils.setAuthorized(app, true);

        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        assertEquals(ScanActivity.class.getName(),
                app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        Robolectric.buildActivity(ScanActivity.class, share).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ScanDialog);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(picker), picker instanceof ScanDialog && picker.isShowing());

        BluetoothManager bluetooth = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        ShadowBluetoothLeScanner scanner = shadowOf(bluetooth.getAdapter().getBluetoothLeScanner());
        waitFor(() -> !scanner.getScanCallbacks().isEmpty());
        assertEquals(1, scanner.getScanCallbacks().size());
        BluetoothDevice peer = bluetooth.getAdapter().getRemoteDevice("11:22:33:44:55:66");
        ShareServiceStack.peerFound(scanner, peer, "PEER01", "Tablet");
        RecyclerView nearby = picker.findViewById(R.id.active_portrait_list);
        waitFor(() -> nearby.getAdapter().getItemCount() > 0);
        assertEquals(1, nearby.getAdapter().getItemCount());
        // Sharing is switched off again, which drops the found device, for the tests that come next.
        VivoShareServiceExt sharing = VivoShareServiceExt.Stub.asInterface(proxy.queryBinder(3));
        sharing.closeVivoShare();
        waitFor(() -> ShareStateManager.getInstance().getState() == 201);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
