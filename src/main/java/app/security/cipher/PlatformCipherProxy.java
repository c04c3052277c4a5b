/*
 * Hands out an IPlatformCipher whose calls, except toString, are forwarded to a lazily loaded
 * PlatformCipherImpl. The target is loaded on the first forwarded call, not at creation, and
 * failures from the forwarded call reach the caller as a SecurityKeyException.
 */
package app.security.cipher;

import android.content.Context;

import com.vivo.seckeysdk.platform.IPlatformCipher;
import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import app.security.SecurityLogger;

public class PlatformCipherProxy implements InvocationHandler {

    private final Context context;
    /**
     * Volatile so the unlocked check in ensureInitialized sees the target written under the lock.
     */
    private volatile boolean initialized = false;
    private PlatformCipherImpl target = null;

    private PlatformCipherProxy(Context context) {
        this.context = context;
    }

    public static IPlatformCipher create(Context context) {
        if (context == null) return null;
        ClassLoader classLoader = PlatformCipherImpl.class.getClassLoader();
        if (classLoader == null) {
            SecurityLogger.logError("PlatformCipherProxy", "classLoader is null");
            return null;
        }
        PlatformCipherProxy invocationHandler = new PlatformCipherProxy(context);
        // The proxy implements the same interfaces as PlatformCipherImpl, so the cast holds only
        // when IPlatformCipher is among them.
        return (IPlatformCipher) Proxy.newProxyInstance(classLoader, PlatformCipherImpl.class.getInterfaces(), invocationHandler);
    }

    /**
     * Loads once under double-checked locking. A null load still marks initialization done, so
     * load is not retried and each later call fails in invoke.
     */
    private void ensureInitialized() {
        if (initialized) return;
        synchronized (this) {
            if (!initialized) {
                SecurityLogger.logInfo("PlatformCipherProxy", "init target");
                target = PlatformCipherImpl.load(context);
                initialized = true;
            }
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws SecurityKeyException {
        // toString is answered by the handler itself without loading the target.
        if (method.getName().equals("toString")) {
            return toString();
        }
        ensureInitialized();
        PlatformCipherImpl t = target;
        if (t == null) {
            SecurityLogger.logError("PlatformCipherProxy", "target is null");
            throw new SecurityKeyException("target is null", -1000);
        }
        try {
            return method.invoke(t, args);
        } catch (Throwable e0) {
            Throwable e = e0;
            // Reflection wraps the target's exception, so the cause is unwrapped first. A
            // SecurityKeyException passes through as is; anything else is wrapped with code -1000.
            if (e instanceof InvocationTargetException) {
                e = e.getCause();
            }
            SecurityLogger.logError("PlatformCipherProxy", method.getName() + " invoke error, msg=" + e.toString());
            if (e instanceof SecurityKeyException) {
                throw (SecurityKeyException) e;
            } else {
                throw new SecurityKeyException(e, -1000);
            }
        }
    }
}
