package com.vivo.share.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The dialog activities report their buttons through the Messenger they are started with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogActivitiesTest {

    private final List<Integer> clicks = new ArrayList<>();

    private Intent intentWithMessenger(Class<?> activity) {
        Messenger messenger = new Messenger(new ClickHandler((dialog, which) -> clicks.add(which)));
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("messenger", messenger);
    }

    @Test
    public void wifiP2pConflictSendsTheButtonPressed() {
        ActivityController<WifiP2pConflictDialogActivity> controller = Robolectric.buildActivity(
                WifiP2pConflictDialogActivity.class, intentWithMessenger(WifiP2pConflictDialogActivity.class)).setup();
        AlertDialog dialog = (AlertDialog) controller.get().dialog;
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
    }
}
