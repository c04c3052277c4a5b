package com.vivo.share.proxy.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.connect.ConnectionClient;
import com.vivo.connect.discovery.AdvertiseOptions;
import com.vivo.share.App;
import com.vivo.share.ShareServiceStack;
import com.vivo.share.service.IVivoShareServiceBinder;
import com.vivo.share.utils.SharedPrefUtils;

import ipc.IDeviceCallback2;
import ipc.VivoShareServiceExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The public share service as other apps and the app itself bind it, over the real link layer. */
@RunWith(RobolectricTestRunner.class)
public class ShareServiceProxyTest {

    private static final String SERVICE_ACTION = "com.vivo.share.action.VIVO_SHARE_SERVICE";

    private App app;
    private IVivoShareServiceBinder serviceBinder;
    private ShareServiceStack stack;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        stack = new ShareServiceStack(app);
        Intent intent = new Intent(SERVICE_ACTION).setPackage(app.getPackageName());
        ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
        assertEquals(ShareServiceProxy.class.getName(), resolved.serviceInfo.name);
        serviceBinder = IVivoShareServiceBinder.Stub.asInterface(stack.bindAll());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void queryBinderHandsOutTheBasicWholeAndExtendedServices() throws Exception {
        assertNotNull(serviceBinder.queryBinder(1));
        assertNotNull(serviceBinder.queryBinder(2));
        assertNotNull(serviceBinder.queryBinder(3));
    }

    @Test
    public void openBroadcastsOpenAndCloseBroadcastsClosed() throws Exception {
        SharedPrefUtils.setAuthorized(app, true);
        ShareServiceStack.grantSharePermissions(app);
        List<Integer> states = Collections.synchronizedList(new ArrayList<>());
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("vivoshare_state", -1));
            }
        }, new IntentFilter("com.vivo.share.STATE_CHANGE"), Context.RECEIVER_EXPORTED);
        VivoShareServiceExt share = VivoShareServiceExt.Stub.asInterface(serviceBinder.queryBinder(3));
        share.isVivoShareAvailable();
        shadowOf(Looper.getMainLooper()).idle();

        share.openVivoShare(107);
        ShareServiceStack.waitFor(() -> states.contains(200));
        assertEquals(200, share.getVivoShareState());

        share.closeVivoShare();
        ShareServiceStack.waitFor(() -> states.get(states.size() - 1) == 201);
        assertEquals(201, share.getVivoShareState());
    }

    @Test
    public void registeredDeviceCallbackReceivesADeviceTheLinkLayerFinds() throws Exception {
        SharedPrefUtils.setAuthorized(app, true);
        ShareServiceStack.grantSharePermissions(app);
        PackageInfo pcSuite = new PackageInfo();
        pcSuite.packageName = "com.vivo.pcsuite";
        pcSuite.applicationInfo = new ApplicationInfo();
        pcSuite.applicationInfo.packageName = pcSuite.packageName;
        pcSuite.applicationInfo.metaData = new Bundle();
        pcSuite.applicationInfo.metaData.putInt("com.vivo.pcsuite.onlineId", 1);
        shadowOf(app.getPackageManager()).installPackage(pcSuite);
        List<String> found = Collections.synchronizedList(new ArrayList<>());
        IDeviceCallback2 callback = new IDeviceCallback2.DeviceCallbackStub() {
            @Override
            public void onDeviceConnected(String deviceId, int status) {
            }

            @Override
            public void onDeviceDisConnected(String deviceId, int status) {
            }

            @Override
            public void onDeviceDisappear(String deviceId) {
            }

            @Override
            public void onDeviceDiscovery(String deviceId, String info) {
                found.add(deviceId + " " + info);
            }

            @Override
            public void onDeviceDiscoveryV2(String deviceId, String info, String extraInfo) {
                found.add(deviceId + " " + info);
            }
        };
        VivoShareServiceExt share = VivoShareServiceExt.Stub.asInterface(serviceBinder.queryBinder(3));
        share.isVivoShareAvailable();
        shadowOf(Looper.getMainLooper()).idle();
        share.registerDeviceCallback(callback, callback.hashCode());
        share.openVivoShare(107);
        ShareServiceStack.waitFor(() -> share.getVivoShareState() == 200);

        share.startScan();
        new ConnectionClient(app, "0A0B0C0D0E0F").startAdvertising("Office PC", "com.vivo.share.CONNECT_PC",
                new AdvertiseOptions.Builder().build(), null);
        ShareServiceStack.waitFor(() -> !found.isEmpty());
        assertEquals("0A:0B:0C:0D:0E:0F Office PC", found.get(0));
        share.closeVivoShare();
        ShareServiceStack.waitFor(() -> share.getVivoShareState() == 201);
    }
}
