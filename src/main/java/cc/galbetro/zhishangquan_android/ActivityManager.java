package cc.galbetro.zhishangquan_android;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Knows the activity in front, for code that must show a dialog or start a screen without one of
 * its own. Held weakly, so a finished activity is not kept alive.
 */
public class ActivityManager {

    /**
     * One shared instance for the whole process, created when the class is loaded.
     */
    private static final ActivityManager sInstance = new ActivityManager();

    private WeakReference<Activity> mCurrentActivity;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return sInstance;
    }

    /**
     * @return the activity last resumed, or null if none is alive
     */
    public Activity getCurrentActivity() {
        // Null before the first set, and after the held activity has been collected.
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        // Replaces the previous reference; passing null makes getCurrentActivity return null.
        mCurrentActivity = new WeakReference<>(activity);
    }
}
