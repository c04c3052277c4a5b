package com.vivo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.vivo.share.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build's smoke test: the resource apk loads and first-commit code runs on the Robolectric host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildSmokeTest {

    @Test
    public void consentIsRecordedAsTheWelcomeScreenRecordsIt() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Share", context.getString(R.string.app_name));

        assertFalse(SharedPrefUtils.isAuthorized(context));
        SharedPrefUtils.setAuthorized(context, false);
        assertFalse(SharedPrefUtils.isAuthorized(context));
        SharedPrefUtils.setAuthorized(context, true);
        assertTrue(SharedPrefUtils.isAuthorized(context));
    }
}
