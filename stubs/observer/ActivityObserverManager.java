package observer;

import android.app.Application;

/**
 * Stand-in for the analytics SDK (com.vivo.vcode, not served by any registry): the activity lifecycle observer; this stand-in only remembers which module registered.
 */
public final class ActivityObserverManager {
    private static final ActivityObserverManager INSTANCE = new ActivityObserverManager();
    private String moduleId;

    public static ActivityObserverManager getInstance() {
        return INSTANCE;
    }

    public void register(Application application, String moduleId) {
        this.moduleId = moduleId;
    }
}
