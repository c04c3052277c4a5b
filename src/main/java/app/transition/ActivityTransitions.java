/*
 * Looks up the platform's standard activity open and close animations by resource name and applies
 * them as pending transitions to an activity. loadAnimIds must run before the apply methods; until
 * then the ids are 0.
 */
package app.transition;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

public class ActivityTransitions {
    private static int closeEnterAnim;
    private static int closeExitAnim;

    private static int openEnterAnim;
    private static int openExitAnim;

    private static int taskCloseEnterAnim;
    private static int taskCloseExitAnim;

    private static int taskOpenEnterAnim;
    private static int taskOpenExitAnim;
    private static boolean animsLoaded = false;

    public static void applyCloseTransition(Activity activity) {
        // overridePendingTransition treats 0 as no animation, so nothing visible happens when the
        // ids are not loaded or were not found.
        activity.overridePendingTransition(closeEnterAnim, closeExitAnim);
    }

    public static void applyOpenTransition(Activity activity) {
        activity.overridePendingTransition(openEnterAnim, openExitAnim);
    }

    public static synchronized void loadAnimIds(Context context) {
        // Synchronized and guarded by animsLoaded, so the ids are resolved only once even if
        // several threads call this.
        if (!animsLoaded) {
            Resources resources = context.getResources();

            // getIdentifier returns 0 when the name is absent from the framework package, and the
            // apply methods pass that 0 through unchanged.
            openEnterAnim = resources.getIdentifier("activity_open_enter", "anim", "android");
            openExitAnim = resources.getIdentifier("activity_open_exit", "anim", "android");

            closeEnterAnim = resources.getIdentifier("activity_close_enter", "anim", "android");
            closeExitAnim = resources.getIdentifier("activity_close_exit", "anim", "android");

            taskOpenEnterAnim = resources.getIdentifier("task_open_enter", "anim", "android");
            taskOpenExitAnim = resources.getIdentifier("task_open_exit", "anim", "android");

            taskCloseEnterAnim = resources.getIdentifier("task_close_enter", "anim", "android");
            taskCloseExitAnim = resources.getIdentifier("task_close_exit", "anim", "android");

            animsLoaded = true;
        }
    }
}
