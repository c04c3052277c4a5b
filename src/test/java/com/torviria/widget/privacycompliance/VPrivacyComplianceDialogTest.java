package com.torviria.widget.privacycompliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.vivo.privacycompliance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The consent dialog: shows the privacy text and reports agree or disagree. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VPrivacyComplianceDialogTest {

    @Test
    public void showsTheTextAndReportsAgreeAndDisagree() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        VPrivacyComplianceDialogClickListener listener = new VPrivacyComplianceDialogClickListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog, int which) {
                events.add("agree " + which);
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog, int which) {
                events.add("disagree " + which);
            }

            @Override
            public void onShow() {
                events.add("shown");
            }
        };
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            VPrivacyComplianceDialog privacy = new VPrivacyComplianceDialog.PrivacyComplianceDialogBuilder(activity)
                    .setPositiveText("Agree")
                    .setNegativeText("Disagree")
                    .setPrivacyState("We use your device name to share files.")
                    .create();
            privacy.registerPrivacyComplianceDialogClickListener(listener);
            privacy.show();
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = (AlertDialog) privacy.getDialog();
            assertTrue(dialog.isShowing());
            TextView state = dialog.findViewById(R.id.privacyState);
            assertEquals("We use your device name to share files.", state.getText().toString());
            dialog.getButton(which).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of("shown", "agree -1", "shown", "disagree -2"), events);
    }
}
