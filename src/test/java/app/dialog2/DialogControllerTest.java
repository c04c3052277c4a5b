package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The web upload's progress dialog: shown with its progress, refreshed in place, its buttons report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogControllerTest {

    @Test
    public void progressDialogShowsUpdatesAndReportsItsButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogController controller = new DialogController(activity, new MessageFormatter() {
            @Override
            public String formatTitle(Context ctx, int width, int height, int depth) {
                return width + " done, " + height + " failed";
            }

            @Override
            public String formatText(Context ctx, int index, int total) {
                return "file " + index + " (type " + total + ")";
            }
        });
        List<Integer> clicks = new ArrayList<>();
        controller.showDialog(activity, "Receiving", 2, 40, 1, "a.jpg", "Hide", "Stop", (d, which) -> clicks.add(which));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ProgressBar bar = findProgressBar(dialog.getWindow().getDecorView());
        assertEquals(40, bar.getProgress());

        controller.updateDialog(3, 1, "b.jpg", 75);
        assertEquals(75, bar.getProgress());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE), clicks);
        assertFalse(dialog.isShowing());
    }

    private static ProgressBar findProgressBar(android.view.View view) {
        if (view instanceof ProgressBar) {
            return (ProgressBar) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ProgressBar found = findProgressBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
