package widgetutils;

import com.torviria.core.utils.NotifyStateListener;

/** An entry of the system colour list, or a default when the list is too short. */
public final class SystemColors {
    private SystemColors() {
    }

    public static int getOrDefault(int[] colors, int index, int def) {
        return NotifyStateListener.getValueOrDefault(colors, index, def);
    }
}
