package app.scroll;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.torviria.core.utils.VLogger;

/**
 * Turns on spring over-scroll through reflective widget methods. Every reflective failure is
 * logged and reported as false rather than thrown.
 */
public class SpringEffectHelper {
    private static boolean paramsInitialized = false;
    private static Method overScrollerEnableMethod;
    private static Method overScrollerParamMethod;
    private static Method viewSpringEffectMethod;

    private static double springMass;
    private static double springTension;

    private static double springFriction;

    private static double springStiffness;

    private static double springDamping;

    private static double springDistance;

    static {

        // Passed to setSpringEffectParam after the Context in this order: tension, mass, friction,
        // stiffness, damping, distance.
        springMass = 1.0;
        springTension = 2.2;

        springFriction = 26.0;

        springStiffness = 176.0;

        springDamping = 28.0;

        springDistance = 176.0;
    }

    /**
     * The OverScroller is looked up under the field name mScroller, then mOverScroller.
     */
    private static boolean applyToNestedScrollView(Context context, NestedScrollView nestedScrollView, boolean z) {
        if (nestedScrollView == null) {
            return false;
        }
        boolean initScrollerMethods = initScrollerMethods();
        try {
            Field declaredField;
            try {
                declaredField = nestedScrollView.getClass().getDeclaredField("mScroller");
            } catch (NoSuchFieldException e) {
                declaredField = nestedScrollView.getClass().getDeclaredField("mOverScroller");
            }
            declaredField.setAccessible(true);
            Object obj = declaredField.get(nestedScrollView);
            if (obj instanceof OverScroller) {
                return applyToScroller(context, (OverScroller) obj, z);
            }
            // The field exists but is not an OverScroller, so only the method lookup result is
            // reported.
            return initScrollerMethods;
        } catch (Exception e2) {
            VLogger.log("SpringEffectHelper", "nestedScrollView exception : " + e2.getMessage());
            return false;
        }
    }

    /**
     * The enable call runs first. The parameter call runs only when enabling, and when it runs its
     * result replaces the enable result.
     */
    public static boolean applyToScroller(Context context, OverScroller overScroller, boolean z) {
        if (overScroller == null) {
            return false;
        }
        boolean z2;
        Method method = overScrollerEnableMethod;
        if (method != null) {
            try {
                method.invoke(overScroller, context, z);
                z2 = true;
            } catch (Exception e) {
                z2 = false;
                VLogger.log("SpringEffectHelper", "setSpringEffect e: " + e);
            }
        } else {
            z2 = false;
        }
        Method method2 = overScrollerParamMethod;
        if (method2 != null && z) {
            try {
                method2.invoke(overScroller, context, springTension, springMass, springFriction, springStiffness, springDamping, springDistance);
                return true;
            } catch (Exception e2) {
                VLogger.log("SpringEffectHelper", "setSpringEffect e: " + e2.getMessage());
                return false;
            }
        }
        return z2;
    }

    /**
     * Reaches the OverScroller through mViewFlinger. If the flinger is null, the resulting
     * exception is caught and false is returned.
     */
    private static boolean applyToRecyclerView(Context context, RecyclerView recyclerView, boolean z) {
        boolean z2;
        if (recyclerView == null) {
            return false;
        }
        boolean initScrollerMethods = initScrollerMethods();
        try {
            Field declaredField = recyclerView.getClass().getDeclaredField("mViewFlinger");
            declaredField.setAccessible(true);
            Object obj = declaredField.get(recyclerView);
            Class<?> cls = obj.getClass();
            Field declaredField2;
            try {
                declaredField2 = cls.getDeclaredField("mScroller");
            } catch (NoSuchFieldException e) {
                declaredField2 = cls.getDeclaredField("mOverScroller");
            }
            declaredField2.setAccessible(true);
            obj = declaredField2.get(obj);
            if (obj instanceof OverScroller) {
                z2 = applyToScroller(context, (OverScroller) obj, z);
            } else {
                z2 = initScrollerMethods;
            }
            return z2;
        } catch (Exception e2) {
            VLogger.log("SpringEffectHelper", "flinger exception : " + e2.getMessage());
            return false;
        }
    }

    /**
     * Returns true even when the view matches none of the three types and nothing is assigned.
     */
    private static boolean initViewMethod(View view) {
        try {
            // The view's setSpringEffect(boolean) goes into the same field as the OverScroller method.
            if (view instanceof AbsListView) {
                overScrollerEnableMethod = Class.forName("android.widget.AbsListView").getMethod("setSpringEffect", new Class[]{Boolean.TYPE});
            } else if (view instanceof ScrollView) {
                overScrollerEnableMethod = Class.forName("android.widget.ScrollView").getMethod("setSpringEffect", new Class[]{Boolean.TYPE});
            } else if (view instanceof HorizontalScrollView) {
                overScrollerEnableMethod = Class.forName("android.widget.HorizontalScrollView").getMethod("setSpringEffect", new Class[]{Boolean.TYPE});
            }
            return true;
        } catch (Exception e) {
            VLogger.log("SpringEffectHelper", "initMethod fail e: " + e.getMessage());
            return false;
        }
    }

    /**
     * Each call replaces overScrollerEnableMethod with the two-argument OverScroller variant. The
     * parameter method is looked up only while paramsInitialized is clear, and a successful lookup
     * sets it.
     */
    private static boolean initScrollerMethods() {
        try {
            Class cls = Class.forName("android.widget.OverScroller");
            overScrollerEnableMethod = cls.getMethod("setSpringEffect", new Class[]{Context.class, Boolean.TYPE});
            if (paramsInitialized) {
                return true;
            }
            overScrollerParamMethod = cls.getDeclaredMethod("setSpringEffectParam", new Class[]{Context.class, Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE});
            paramsInitialized = true;
            return true;
        } catch (Exception e) {
            VLogger.log("SpringEffectHelper", "initMethod fail e: " + e);
            return false;
        }
    }


    /**
     * AbsListView, ScrollView and HorizontalScrollView use the view's own boolean method;
     * RecyclerView and NestedScrollView go through their inner OverScroller. Any other view is
     * left untouched and reported as true.
     */
    public static boolean setSpringEffect(Context context, View view, boolean z) {
        boolean initViewMethod;
        if ((view instanceof AbsListView) || (view instanceof ScrollView) || (view instanceof HorizontalScrollView)) {
            initViewMethod = initViewMethod(view);
            // Invoked with a single boolean, which matches the view variant that initViewMethod
            // has just stored.
            if (overScrollerEnableMethod != null) {
                try {
                    overScrollerEnableMethod.invoke(view, new Object[]{Boolean.valueOf(z)});
                } catch (Exception e) {
                    VLogger.log("SpringEffectHelper", "setSpringEffect e: " + e.getMessage());
                    initViewMethod = false;
                }
            }
            if (viewSpringEffectMethod != null) {
                try {
                    Method method = viewSpringEffectMethod;
                    Object[] objArr = new Object[1];
                    if (z) {
                        z = false;
                    } else {
                        z = true;
                    }
                    objArr[0] = Boolean.valueOf(z);
                    method.invoke(view, objArr);
                } catch (Exception e2) {
                    VLogger.log("SpringEffectHelper", "setSpringEffect e: " + e2.getMessage());
                    return false;
                }
            }
            return initViewMethod;
        } else if (view instanceof RecyclerView) {
            return applyToRecyclerView(context, (RecyclerView) view, z);
        } else {
            if (view instanceof NestedScrollView) {
                return applyToNestedScrollView(context, (NestedScrollView) view, z);
            }
            return true;
        }
    }
}
