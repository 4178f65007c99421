/*
 * Keeps one lazily made ActivityHelper for the whole process. Both attach and getInstance hand
 * back that same object, and neither uses the context passed in.
 */
package codepro;

import android.app.Activity;
import android.content.Context;

/**
 * One helper for the whole app, reached from the activities and the game fragments.
 */
public class ActivityHelper {

    private static ActivityHelper instance;

    /**
     * Synchronized, so two first calls made at once cannot each build an instance.
     */
    public static synchronized ActivityHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityHelper();
        }
        return instance;
    }

    public static ActivityHelper attach(Activity activity) {
        return getInstance(activity);
    }
}
