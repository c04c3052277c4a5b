package com.vivo.easyshare.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.webshare.event.ProxyServerBusyEvent;

/**
 * The cloud relay's notices: an event handed to DialogActivity.start comes up as a dialog, and
 * closing the dialog closes the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {
    @Test
    public void busyServerNoticeShowsAndClosingItFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        DialogActivity.start(app, new ProxyServerBusyEvent(true));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<DialogActivity> controller = Robolectric.buildActivity(DialogActivity.class, started).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), app.getString(com.vivo.easyshare.web.R.string.web_proxy_server_busy)));

        dialog.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(dialog.isShowing());
        assertTrue(controller.get().isFinishing());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
