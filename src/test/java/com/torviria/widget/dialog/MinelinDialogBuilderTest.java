package com.torviria.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The app's dialogs: title, message, two buttons; the positive button reports and dismisses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MinelinDialogBuilderTest {
    private final List<Integer> clicks = new ArrayList<>();
    private final DialogInterface.OnClickListener listener = (dialog, which) -> clicks.add(which);

    /** Below ROM 13 (this host) the builder makes the framework's AlertDialog. */
    @Test
    public void frameworkDialogShowsAndPositiveButtonReportsAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new MinelinDialogBuilder(activity, -2)
                .setTitle("Send files?")
                .setMessage("Two files to Pad")
                .setPositiveButton("Send", listener)
                .setNegativeButton("Cancel", listener)
                .setCancelable(false)
                .create();
        dialog.show();
        AlertDialog alert = (AlertDialog) dialog;
        assertEquals("Two files to Pad", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Cancel", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
        assertFalse(dialog.isShowing());
    }

    /** From ROM 13 the builder makes the library's VDialog (VDialogBuilder). */
    @Test
    public void vDialogShowsTitleMessageButtonsAndPositiveReportsAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VDialog dialog = new VDialogBuilder(activity, -2)
                .setTitle("Send files?")
                .setMessage("Two files to Pad")
                .setPositiveButton("Send", listener)
                .setNegativeButton("Cancel", listener)
                .create();
        dialog.show();
        assertEquals("Send files?", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Two files to Pad", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getButtonTextView().getText().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
        assertFalse(dialog.isShowing());
        assertTrue(dialog.getBackgroundView() instanceof VCustomRoundRectLayout);
    }
}
