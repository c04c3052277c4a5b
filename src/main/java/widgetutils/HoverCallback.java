package widgetutils;

import android.view.PointerIcon;
import android.view.View;

import com.torviria.core.utils.CharsetConstants;
import com.torviria.core.utils.VLogger;

/** On devices with a hover pointer (pads), a pointer over the view shows the hand. */
public final class HoverCallback {
    private HoverCallback() {
    }

    public static void register(View view, String version) {
        if (CharsetConstants.isHoverSupported()) {
            view.setPointerIcon(PointerIcon.getSystemIcon(view.getContext(), PointerIcon.TYPE_HAND));
            VLogger.debug("HoverCallback", "register " + view.getClass().getSimpleName() + " " + version);
        }
    }
}
