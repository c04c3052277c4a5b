package observer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vivo.vcode.Tracker;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: reports each activity's
 * resume and pause to the Tracker.
 */
public final class ActivityObserverManager {
    private static final ActivityObserverManager INSTANCE = new ActivityObserverManager();

    public static ActivityObserverManager getInstance() {
        return INSTANCE;
    }

    public void register(Application application, String moduleId) {
        application.registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                Tracker.onResume(activity.getComponentName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Tracker.onPause(activity.getComponentName());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
