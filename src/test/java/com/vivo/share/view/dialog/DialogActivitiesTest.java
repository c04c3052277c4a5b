package com.vivo.share.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.vivo.share.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The dialog activities, started as the services start them, report their buttons through the
 * Messenger they carry.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogActivitiesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> clicks = new ArrayList<>();
    private final DialogInterface.OnClickListener recorder = (dialog, which) -> clicks.add(which);

    /** Builds the activity the launcher just started and presses one button of its dialog. */
    private void press(int button) {
        Intent started = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends BaseDialogActivity> type = (Class<? extends BaseDialogActivity>) classOf(started);
        BaseDialogActivity activity = Robolectric.buildActivity(type, started).setup().get();
        // Some dialogs are shown 100 ms after the activity starts.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        AlertDialog dialog = (AlertDialog) activity.dialog;
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void requestDialogSendsAcceptAndReject() {
        DialogManager manager = new DialogManagerImpl();
        manager.showRequestDialog("Phone", "3 files", false, null, recorder);
        press(DialogInterface.BUTTON_POSITIVE);
        manager.showReceiveRequestDialog("Phone", "3 files", null, recorder);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), clicks);
    }

    @Test
    public void progressAndDoneDialogsSendTheirButtons() {
        DialogManager manager = new DialogManagerImpl();
        manager.showProgressDialog("Receiving", "a.jpg", "10", 10, false, recorder);
        press(DialogInterface.BUTTON_NEGATIVE);
        manager.showDoneDialog("Received", false, recorder);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE), clicks);
    }

    @Test
    public void hotspotWifiDirectAndDisconnectDialogsSendTheirButtons() {
        ShareDialogs dialogs = new ShareDialogsImpl();
        dialogs.showCloseAp(recorder);
        press(DialogInterface.BUTTON_POSITIVE);
        dialogs.showWifiP2pConflictWithCallback(app, recorder);
        press(DialogInterface.BUTTON_POSITIVE);
        dialogs.showShareDisconnect("PC", "Disconnect?", recorder);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE,
                DialogInterface.BUTTON_NEGATIVE), clicks);
    }

    @Test
    public void nfcDialogsSendTheirButtons() {
        NfcDialogs.showNfcToOpenDialog(1, recorder);
        press(DialogInterface.BUTTON_POSITIVE);
        // Below ROM 13 the touch request is the dark card with its own text buttons.
        new DialogManagerImpl().showNfcReceiveDialog("Phone", "a.jpg", "", "", false, recorder);
        Intent started = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(NfcDialogActivity.class, started).setup();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof DarkDialog && card.isShowing());
        card.findViewById(R.id.nfc_request_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), clicks);
    }
}
