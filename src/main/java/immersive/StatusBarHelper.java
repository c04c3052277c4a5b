/*
 * Reads and writes the decor view's SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on API 23 and later. Both
 * methods use an inverted boolean: true means the flag is clear, which gives light icons for a
 * dark background. Below API 23, or when the activity is null, the read returns false and the
 * write does nothing.
 */
package immersive;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarHelper {
    public static boolean isLightStatusBar(Activity activity) {
        if (activity == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 未设置浅色状态栏标志时返回 true，与 setLightStatusBar 的参数含义一致
            return (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        return false;
    }

    public static void setLightStatusBar(Activity activity, boolean flag) {
        if (activity == null) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();

        int visibility = window.getDecorView().getSystemUiVisibility();
        // Clearing the flag gives light icons and setting it gives dark icons; all other
        // visibility bits are kept.
        if (flag) {
            visibility = visibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            visibility = visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        window.getDecorView().setSystemUiVisibility(visibility);
    }
}
