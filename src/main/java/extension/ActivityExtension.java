package extension;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Prepares an activity that hosts the UI SDK's dialogs (ExtendUtils.isSdkLoaded): the SDK draws
 * the dialog itself, so the host window stays transparent.
 */
public final class ActivityExtension {

    public static void init(Activity activity) {
        Window window = activity == null ? null : activity.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
