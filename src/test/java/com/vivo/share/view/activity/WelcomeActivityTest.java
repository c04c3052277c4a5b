package com.vivo.share.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;

import com.vivo.share.ShareServiceStack;
import com.vivo.share.proxy.services.ShareServiceProxy;
import com.vivo.share.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * First run: the welcome screen asks for consent; agreeing records it and, through the bound share
 * service, goes on to the permission screen (no permission is granted on this host), where a refused
 * permission is named in the dialog that leads to settings.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void agreeingRecordsConsentAndMovesOnToPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission check asks about all-files access on the primary external volume.
        ShadowEnvironment.addExternalDir("sdcard");
        Intent service = new Intent("com.vivo.share.action.VIVO_SHARE_SERVICE").setPackage(app.getPackageName());
        IBinder binder = Robolectric.setupService(ShareServiceProxy.class).onBind(service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName(app, ShareServiceProxy.class), binder);

        Intent welcome = new Intent("com.vivo.share.action.WELCOME").setPackage(app.getPackageName())
                .putExtra("intent_from", 102);
        assertEquals(WelcomeActivity.class.getName(),
                app.getPackageManager().resolveActivity(welcome, 0).activityInfo.name);
        Robolectric.buildActivity(WelcomeActivity.class, welcome).setup();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(SharedPrefUtils.isAuthorized(app));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharedPrefUtils.isAuthorized(app));

        // The permission screen is started from the welcome screen's service thread, 300 ms later.
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());

        // The user refuses the system prompt: the dialog that leads to settings names the first
        // permission refused.
        PermissionActivity permissions = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(permissions).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        permissions.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Share needs the Nearby devices permission. Allow Share to use it in settings.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** With consent given, the share manager's start (intent_from 107) binds the share service and opens sharing. */
    @Test
    public void startFromShareManagerAfterConsentOpensSharing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefUtils.setAuthorized(app, true);
        ShareServiceStack.grantSharePermissions(app);
        ShareServiceStack services = new ShareServiceStack(app);
        services.bindAll();
        List<Integer> states = new CopyOnWriteArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("vivoshare_state", -1));
            }
        }, new IntentFilter("com.vivo.share.STATE_CHANGE"), Context.RECEIVER_EXPORTED);

        Robolectric.buildActivity(WelcomeActivity.class, new Intent("com.vivo.share.action.WELCOME")
                .setPackage(app.getPackageName()).putExtra("intent_from", 107)).setup();
        ShareServiceStack.waitFor(() -> states.contains(200));
    }
}
