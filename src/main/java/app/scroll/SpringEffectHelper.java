/*
 * Turns a spring overscroll effect on or off for scrolling views through setSpringEffect methods
 * found by reflection. setSpringEffect picks the route by view type. AbsListView, ScrollView and
 * HorizontalScrollView get a view-level setSpringEffect(boolean). RecyclerView and
 * NestedScrollView have their inner OverScroller pulled out of private fields and passed to
 * applyToScroller, which also pushes the fixed spring parameters when enabling. Both routes keep
 * their method in the shared overScrollerEnableMethod field and reload it with their own lookup
 * before use.
 */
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

public class SpringEffectHelper {
    private static boolean paramsInitialized = false;
    private static Method overScrollerEnableMethod;
    private static Method overScrollerParamMethod;
    private static Method viewSpringEffectMethod;

    /**
     * These fixed spring values are passed to setSpringEffectParam in the order tension, mass,
     * friction, stiffness, damping, distance, which differs from the order they are declared in.
     */
    private static double springMass;
    private static double springTension;

    private static double springFriction;

    private static double springStiffness;

    private static double springDamping;

    private static double springDistance;

    static {

        springMass = 1.0;
        springTension = 2.2;

        springFriction = 26.0;

        springStiffness = 176.0;

        springDamping = 28.0;

        springDistance = 176.0;
    }

    private static boolean applyToNestedScrollView(Context context, NestedScrollView nestedScrollView, boolean enable) {
        if (nestedScrollView == null) {
            return false;
        }
        // Runs first so the shared enable method holds the OverScroller variant taking (Context,
        // boolean) rather than a view method left by an earlier call.
        boolean initScrollerMethods = initScrollerMethods();
        try {
            Field scrollerField;
            try {
                // getDeclaredField looks only at the runtime class, so a subclass of
                // NestedScrollView finds neither name and ends in the catch with false.
                scrollerField = nestedScrollView.getClass().getDeclaredField("mScroller");
            } catch (NoSuchFieldException e) {
                scrollerField = nestedScrollView.getClass().getDeclaredField("mOverScroller");
            }
            scrollerField.setAccessible(true);
            Object scroller = scrollerField.get(nestedScrollView);
            if (scroller instanceof OverScroller) {
                return applyToScroller(context, (OverScroller) scroller, enable);
            }
            // When the scroller is absent or is not an OverScroller, the result is whether the
            // method lookup itself succeeded.
            return initScrollerMethods;
        } catch (Exception e) {
            VLogger.log("SpringEffectHelper", "nestedScrollView exception : " + e.getMessage());
            return false;
        }
    }

    public static boolean applyToScroller(Context context, OverScroller overScroller, boolean enable) {
        if (overScroller == null) {
            return false;
        }
        boolean result;
        // Expects the two-argument OverScroller method from initScrollerMethods; if the field
        // holds a one-argument view method instead, invoke throws and result stays false.
        if (overScrollerEnableMethod != null) {
            try {
                overScrollerEnableMethod.invoke(overScroller, context, enable);
                result = true;
            } catch (Exception e) {
                result = false;
                VLogger.log("SpringEffectHelper", "setSpringEffect e: " + e);
            }
        } else {
            result = false;
        }
        // Parameters are pushed only when enabling, and success here returns true even if the
        // enable call above failed.
        if (overScrollerParamMethod != null && enable) {
            try {
                overScrollerParamMethod.invoke(overScroller, context, springTension, springMass, springFriction, springStiffness, springDamping, springDistance);
                return true;
            } catch (Exception e) {
                VLogger.log("SpringEffectHelper", "setSpringEffect e: " + e.getMessage());
                return false;
            }
        }
        return result;
    }

    private static boolean applyToRecyclerView(Context context, RecyclerView recyclerView, boolean enable) {
        boolean result;
        if (recyclerView == null) {
            return false;
        }
        boolean initScrollerMethods = initScrollerMethods();
        try {
            Field flingerField = recyclerView.getClass().getDeclaredField("mViewFlinger");
            flingerField.setAccessible(true);
            Object value = flingerField.get(recyclerView);
            // A null mViewFlinger throws NullPointerException here, which the catch below turns
            // into false.
            Class<?> flingerClass = value.getClass();
            Field scrollerField;
            try {
                // The second field name is tried only when the first is absent from the flinger's
                // runtime class.
                scrollerField = flingerClass.getDeclaredField("mScroller");
            } catch (NoSuchFieldException e) {
                scrollerField = flingerClass.getDeclaredField("mOverScroller");
            }
            scrollerField.setAccessible(true);
            value = scrollerField.get(value);
            if (value instanceof OverScroller) {
                result = applyToScroller(context, (OverScroller) value, enable);
            } else {
                result = initScrollerMethods;
            }
            return result;
        } catch (Exception e) {
            VLogger.log("SpringEffectHelper", "flinger exception : " + e.getMessage());
            return false;
        }
    }

    private static boolean initViewMethod(View view) {
        try {
            // The view's setSpringEffect(boolean) goes into the same field as the OverScroller method.
            if (view instanceof AbsListView) {
                // Class.forName gives the base class, so the public method is found on it even for
                // subclasses; a failed lookup leaves overScrollerEnableMethod as an earlier call
                // set it.
                overScrollerEnableMethod = Class.forName("android.widget.AbsListView").getMethod("setSpringEffect", new Class[]{Boolean.TYPE});
            } else if (view instanceof ScrollView) {
                overScrollerEnableMethod = Class.forName("android.widget.ScrollView").getMethod("setSpringEffect", new Class[]{Boolean.TYPE});
            } else if (view instanceof HorizontalScrollView) {
                overScrollerEnableMethod = Class.forName("android.widget.HorizontalScrollView").getMethod("setSpringEffect", new Class[]{Boolean.TYPE});
            }
            // True is returned even when the view matches none of the three types, and the field
            // is left unchanged.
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
            // A failure anywhere returns false and leaves paramsInitialized clear, so the next
            // call retries the parameter lookup; if only the parameter lookup fails, the enable
            // method is still updated.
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


    public static boolean setSpringEffect(Context context, View view, boolean enable) {
        boolean initViewMethod;
        if ((view instanceof AbsListView) || (view instanceof ScrollView) || (view instanceof HorizontalScrollView)) {
            initViewMethod = initViewMethod(view);
            if (overScrollerEnableMethod != null) {
                try {
                    // Invoked on the view itself; a failure makes the return value false even
                    // though the lookup succeeded.
                    overScrollerEnableMethod.invoke(view, new Object[]{Boolean.valueOf(enable)});
                } catch (Exception e) {
                    VLogger.log("SpringEffectHelper", "setSpringEffect e: " + e.getMessage());
                    initViewMethod = false;
                }
            }
            if (viewSpringEffectMethod != null) {
                try {
                    Object[] args = new Object[1];
                    if (enable) {
                        enable = false;
                    } else {
                        enable = true;
                    }
                    args[0] = Boolean.valueOf(enable);
                    viewSpringEffectMethod.invoke(view, args);
                } catch (Exception e) {
                    VLogger.log("SpringEffectHelper", "setSpringEffect e: " + e.getMessage());
                    return false;
                }
            }
            return initViewMethod;
        } else if (view instanceof RecyclerView) {
            return applyToRecyclerView(context, (RecyclerView) view, enable);
        } else {
            if (view instanceof NestedScrollView) {
                return applyToNestedScrollView(context, (NestedScrollView) view, enable);
            }
            // Any other view type is left untouched and reported as success.
            return true;
        }
    }
}
