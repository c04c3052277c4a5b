/*
 * Removes client TLS sessions that are no longer valid from the platform's Conscrypt session
 * cache, reaching its private members through reflection. clearInvalidSessions first resolves and
 * caches the classes, field and methods. collectInvalidSessions then groups invalid sessions by
 * host-and-port key into invalidSessions, and removeInvalidSessions calls removeSession for each
 * session and empties the map. Gathering finishes before any removal starts, so the cache's map
 * and lists are not iterated while removeSession runs.
 */
package app.ssl;

import com.vivo.vcodecommon.logcat.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLSessionContext;

public class SslSessionCleaner {

    /**
     * The reflective field and methods are applied to this object.
     */
    private SSLSessionContext sessionContext;

    private Field sessionsField;
    private Method isValidMethod;
    private Method removeSessionMethod;

    // 失效的session
    private Map<Object, List<Object>> invalidSessions = new HashMap<>();

    private Class sessionContextClass;
    private Class sessionImplClass;
    private Class hostAndPortClass;
    private Class nativeSessionClass;

    public SslSessionCleaner(SSLSessionContext sessionContext) {
        this.sessionContext = sessionContext;
    }

    /**
     * Each member is resolved only while its field is still null, so after a partial failure a
     * later call retries just the missing ones. If any lookup fails, the failure is logged and
     * false is returned.
     */
    private boolean loadReflectionMembers() {
        try {
            if (sessionContextClass == null) {
                sessionContextClass = Class.forName("com.android.org.conscrypt.ClientSessionContext");
            }
            if (sessionImplClass == null) {
                sessionImplClass = Class.forName("com.android.org.conscrypt.NativeSslSession$Impl");
            }
            if (hostAndPortClass == null) {
                hostAndPortClass = Class.forName("com.android.org.conscrypt.ClientSessionContext$HostAndPort");
            }
            if (nativeSessionClass == null) {
                nativeSessionClass = Class.forName("com.android.org.conscrypt.NativeSslSession");
            }
            if (sessionsField == null) {
                sessionsField = sessionContextClass.getDeclaredField("sessionsByHostAndPort");
                sessionsField.setAccessible(true);
            }
            if (isValidMethod == null) {
                isValidMethod = sessionImplClass.getDeclaredMethod("isValid");
                isValidMethod.setAccessible(true);
            }
            if (removeSessionMethod == null) {
                // The lookup uses the exact parameter types, HostAndPort then NativeSslSession,
                // matching the later invoke with a key and a session.
                removeSessionMethod = sessionContextClass.getDeclaredMethod("removeSession", hostAndPortClass, nativeSessionClass);
                removeSessionMethod.setAccessible(true);
            }
            return true;
        } catch (Exception e) {
            LogUtil.w("ClientSessionContextWrap", "can't find class or method or field", e);
            return false;
        }
    }

    private void collectInvalidSessions() throws Exception {
        //从标记失效列表中取所有失效的SslSession，按host和port分类
        Map sessionsMap = (Map) sessionsField.get(sessionContext);
        if (sessionsMap != null) {
            for (Map.Entry hostAndPortEntry : (Set<Map.Entry>) sessionsMap.entrySet()) {
                Object hostAndPort = hostAndPortEntry.getKey();

                // Every key gets a list, even when none of its sessions is invalid, in which case
                // removal loops over an empty list.
                List<Object> currently_invalid = invalidSessions.get(hostAndPortEntry.getKey());
                if (currently_invalid == null) {
                    currently_invalid = new ArrayList<>();
                    invalidSessions.put(hostAndPort, currently_invalid);
                }

                List<Object> all_unfiltered = (List<Object>) hostAndPortEntry.getValue();
                for (Object session : all_unfiltered) {
                    // 调用Impl.isValid判断SslSession是否有效
                    boolean valid = (Boolean) isValidMethod.invoke(session);
                    if (!valid) {
                        currently_invalid.add(session);
                    }
                }

                // The second count is the number of invalid sessions for this key; for example, 5
                // stored sessions with 2 invalid logs 5 and 2.
                LogUtil.i("ClientSessionContextWrap", String.format("all SslSession size = %d invalid SslSession size = %d", all_unfiltered.size(), currently_invalid.size()));
            }
        }
    }

    /**
     * Each session is removed under the key it was found with, and the map is then cleared so the
     * next run starts empty.
     */
    private void removeInvalidSessions() throws Exception {
        if (!invalidSessions.isEmpty()) {
            // 关闭所有失效的SslSession，这样系统就不会使用失效的SslSession了
            for (Map.Entry<Object, List<Object>> hostAndPortSessions : invalidSessions.entrySet()) {
                Object hostAndPort = hostAndPortSessions.getKey();
                List<Object> sessions = hostAndPortSessions.getValue();
                for (Object session : sessions) {
                    // 从sessionsByHostAndPort中移除
                    removeSessionMethod.invoke(sessionContext, hostAndPort, session);
                    LogUtil.i("ClientSessionContextWrap", "removeInvalidSslSession");
                }
            }
        }
        invalidSessions.clear();
    }

    /**
     * synchronized stops concurrent callers on one instance from interleaving on invalidSessions
     * or the cached members. A reflective failure is logged, and the call returns without
     * rethrowing.
     */
    public synchronized void clearInvalidSessions() {
        if (!loadReflectionMembers()) {
            return;
        }

        try {
            collectInvalidSessions();
            removeInvalidSessions();
        } catch (Exception e) {
            LogUtil.w("ClientSessionContextWrap", "clearInvalidSslSession failed", e);
        }
    }
}
