package widgetutils;

import com.torviria.core.utils.ReflectUtils;

/** Reflective calls of the toolbar's edit buttons; see ReflectUtils. */
public final class ViewHelper {
    private ViewHelper() {
    }

    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        return ReflectUtils.invokeMethod(target, name, types, args);
    }
}
