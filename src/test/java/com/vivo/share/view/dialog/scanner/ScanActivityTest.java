package com.vivo.share.view.dialog.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.vivo.share.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A share intent opens the device picker. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Test
    public void shareIntentOpensTheDevicePicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        SharedPrefUtils.setAuthorized(app, true);
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/a.txt"));
        assertEquals(ScanActivity.class.getName(),
                app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        Robolectric.buildActivity(ScanActivity.class, share).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof ScanDialog);
        assertTrue(dialog.isShowing());
    }
}
