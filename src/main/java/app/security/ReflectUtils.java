/*
 * Wraps Java reflection to call methods, construct objects and read fields by class or class name,
 * reaching non-public members through setAccessible(true). Each helper catches every Throwable,
 * passes it to logError and returns null. So a failed lookup or call looks the same to callers as
 * a member that returned null or a void method. logError unwraps InvocationTargetException so that
 * the invoked code's own exception is logged.
 */
package app.security;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import security.util.SecurityLog;

public class ReflectUtils {
    /**
     * getDeclaredMethod finds only methods declared on clazz itself, not inherited ones, and
     * parameterTypes must match exactly. target may be null for a static method.
     */
    public static Object invokeMethod(final Class clazz, final String name, final Object target, final Class[] parameterTypes, final Object[] args) {
        try {
            final Method declaredMethod = clazz.getDeclaredMethod(name, parameterTypes);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(target, args);
        }
        catch (Throwable t) {
            logError(t);
            return null;
        }
    }

    /**
     * Needs a no-argument constructor declared on the named class; without one the result is null.
     */
    public static Object newInstance(final String className) {
        try {
            final Constructor<?> declaredConstructor = Class.forName(className).getDeclaredConstructor();
            declaredConstructor.setAccessible(true);
            return declaredConstructor.newInstance();
        }
        catch (Throwable t) {
            logError(t);
            return null;
        }
    }

    /**
     * target may be null when the field is static.
     */
    public static Object getFieldValue(final String className, final Object target, final String name) {
        try {
            final Field declaredField = Class.forName(className).getDeclaredField(name);
            declaredField.setAccessible(true);
            return declaredField.get(target);
        }
        catch (Throwable t) {
            logError(t);
            return null;
        }
    }

    /**
     * Same as invokeMethod but loads the class by name first, so an unknown class name also yields
     * null.
     */
    public static Object invokeNamedMethod(final String className, final String name, final Object target, final Class[] parameterTypes, final Object[] args) {
        try {
            final Method declaredMethod = Class.forName(className).getDeclaredMethod(name, parameterTypes);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(target, args);
        }
        catch (Throwable t) {
            logError(t);
            return null;
        }
    }

    /**
     * Passes null as the target, so naming a non-static method fails inside invoke and returns
     * null.
     */
    public static Object invokeStaticMethod(final String className, final String name, final Class[] parameterTypes, final Object[] args) {
        try {
            final Method declaredMethod = Class.forName(className).getDeclaredMethod(name, parameterTypes);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(null, args);
        }
        catch (Throwable t) {
            logError(t);
            return null;
        }
    }

    private static void logError(Throwable t) {
        if (t == null) {
            return;
        }
        if (t instanceof InvocationTargetException) {
            // The cause is what the invoked code threw; a wrapper without a cause is not logged.
            t = t.getCause();
            if (t == null) {
                return;
            }
        }
        // missing members are only warned about
        if (!(t instanceof NoSuchMethodException) && !(t instanceof NoSuchFieldException)) {
            // Other failures, such as ClassNotFoundException or an exception thrown by the invoked
            // member, are logged with their stack trace.
            SecurityLog.logException("SecurityKey", "Error: " + t.getMessage(), t);
        } else {
            SecurityLog.logWarning("SecurityKey", t.toString());
        }
    }
}
