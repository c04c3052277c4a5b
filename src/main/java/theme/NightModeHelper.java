/*
 * Sets a night mode on views and canvases through a setNightMode(int) method that the static
 * initializer looks up once by reflection. Each apply method does nothing when its class, method
 * or call is unavailable. The view lookup uses View on Android 10 and later and the class named in
 * loadViewClass otherwise; the canvas lookup uses android.graphics.BaseCanvas.
 */
package theme;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import java.lang.reflect.Method;

public class NightModeHelper {

    private static Method canvasSetNightMode;
    private static Method viewSetNightMode;
    private static Class<?> canvasClass;
    private static Class<?> viewClass;

    static {
        // Each class must load before its method, because the method loaders skip the lookup while
        // the class field is still null.
        loadViewClass();
        loadViewMethod();
        loadCanvasClass();
        loadCanvasMethod();
    }

    private static void loadCanvasClass() {
        try {
            canvasClass = Class.forName("android.graphics.BaseCanvas");
        } catch (Exception e) { /* ignored */ }
    }

    private static void loadCanvasMethod() {
        try {
            if (canvasClass != null) {
                // getDeclaredMethod finds only a method declared on that exact class, not one
                // inherited from a superclass.
                canvasSetNightMode = canvasClass.getDeclaredMethod(
                        "setNightMode", int.class);
            }
        } catch (Exception e) { /* ignored */ }
    }

    private static void loadViewMethod() {
        try {
            if (viewClass != null) {
                viewSetNightMode = viewClass.getDeclaredMethod(
                        "setNightMode", int.class);
            }
        } catch (Exception e) { /* ignored */ }
    }

    private static void loadViewClass() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                viewClass = View.class;
            } else {
                viewClass = Class.forName("android.view.VivoBaseView");
            }
        } catch (Exception e) {
            viewClass = null;
        }
    }

    public static void applyNightMode(View view, int mode) {
        if (viewClass == null || viewSetNightMode == null) {
            return;
        }
        // Views that are not instances of the looked-up class are skipped rather than passed to
        // invoke, which would throw.
        if (viewClass.isInstance(view)) {
            try {
                viewSetNightMode.invoke(view, mode);
            } catch (Exception e) { /* ignored */ }
        }
    }

    /**
     * The same for a canvas: does nothing when the canvas class or its method is missing, or
     * when the call fails.
     */
    public static void applyCanvasNightMode(Canvas canvas, int mode) {
        // canvasSetNightMode is set only after canvasClass was found, so checking it first keeps
        // isInstance from running on a null class.
        if (canvasSetNightMode == null || !canvasClass.isInstance(canvas)) {
            return;
        }
        try {
            canvasSetNightMode.invoke(canvas, mode);
        } catch (Exception e) { /* ignored */ }
    }
}
