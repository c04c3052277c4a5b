package com.vivo.share;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.vivo.share.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/**
 * The manifest's App starts (Robolectric runs its onCreate before each test) and runs to its end,
 * whether or not the user has agreed to the privacy policy, without a failure that onCreate
 * catches and logs (security init, ConnectBase callbacks).
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsToTheEndWithoutConsentAndAgainAfterConsent() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        assertFalse(SharedPrefUtils.isAuthorized(app));
        assertTrue(registeredForUserSwitch(app));

        SharedPrefUtils.setAuthorized(app, true);
        app.onCreate();
        assertSame(app, App.getInstance());
        assertTrue(registeredForUserSwitch(app));
        assertFalse(ShadowLog.getLogsForTag("Share-App").isEmpty());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Share-App")) {
            assertTrue(item.msg, item.throwable == null);
        }
    }

    /** The user-switch receiver is the last registration of onCreate. */
    private static boolean registeredForUserSwitch(App app) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(Intent.ACTION_USER_SWITCHED)) {
                return true;
            }
        }
        return false;
    }
}
