/*
 * Reflection helpers: getDeclaredMethodAccessible finds a declared method and opens it for access,
 * and getSystemProperty uses it to call the platform's hidden SystemProperties.get(key, default),
 * keeping the default when reflection fails.
 */
package app.util;

import java.lang.reflect.Method;

public class ReflectionUtil {

    public static Method getDeclaredMethodAccessible(Class<?> original, String methodName, Class<?> ... parameterTypes)
            throws Exception {
        Method method = original.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method;
    }

    public static String getSystemProperty(String key, String defaultValue){
        String rtn = defaultValue;
        try{
            Method method = ReflectionUtil.getDeclaredMethodAccessible(
                    Class.forName("android.os.SystemProperties"),
                    "get", String.class, String.class);
            // The receiver is null because get is static.
            rtn = (String)method.invoke(null, key, defaultValue);

        }catch(Exception e){
                LogUtils.logWarnWithTag("ReflectionUnit", "getSystemProperties exception, e = "+e);
        }

        return rtn;
    }
}
