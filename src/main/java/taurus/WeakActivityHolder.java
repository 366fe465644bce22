/*
 * Holds an Activity only through a weak reference, so the holder does not keep it from being
 * collected. getActivity returns null once it is gone.
 */
package taurus;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class WeakActivityHolder implements ActivityHolder2 {
    private volatile WeakReference<Activity> activityRef;

    public WeakActivityHolder() {

    }

    @Override
    public void setActivity(Activity activity) {
        if (activity != null) {
            activityRef = new WeakReference<Activity>(activity);
        } else {
            activityRef = null;
        }
    }

    @Override
    public Activity getActivity() {
        // Reading the volatile field once means a concurrent setActivity(null) cannot clear it
        // between the null check and get.
        WeakReference<Activity> ref = this.activityRef;
        return ref != null ? ref.get() : null;
    }
}
