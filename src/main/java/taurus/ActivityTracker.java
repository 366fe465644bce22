/*
 * Tracks activity resumes and pauses to keep a foreground flag and a counter, and passes
 * referrers, activity names and foreground changes to PrivacyInfoCollector. Only onActivityResumed
 * and onActivityPaused change state. The other callbacks just log or do nothing. Every callback
 * ignores a null activity. The process-wide instance (getInstance), which EntranceGuard registers
 * when privacy collection starts, also keeps weak references to the created pages, which clear()
 * prunes of the destroyed ones when a page goes away. track counts a user action (HomeLogger's
 * logUserActive) in the usage statistics.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.taurus.android.entranceguard.privacy.PrivacyInfoCollector;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ActivityListener";
    private boolean foreground;
    /**
     * Raised on each resume and lowered on each pause, despite its name. When a pause brings it to
     * zero or below, it is clamped back to 0.
     */
    private int startCount = 0;
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private final List<WeakReference<Activity>> activities = new CopyOnWriteArrayList<>();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /** The most recently created page that is still alive, or null. */
    public static Activity getTopActivity() {
        List<WeakReference<Activity>> pages = INSTANCE.activities;
        for (int i = pages.size() - 1; i >= 0; i--) {
            Activity activity = pages.get(i).get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** Counts a user action, such as a click on a button, by its action code. */
    public void track(String actionCode) {
        UtTracker.track(actionCode);
    }

    /** Drops the references to pages that are destroyed or gone. */
    public void clear() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity == null || activity.isDestroyed()) {
                activities.remove(ref);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (null == activity) {
            return;
        }
        EntranceLog.debug(TAG, "onActivityCreated " + activity.getClass().getName());
        activities.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (null == activity) {
            return;
        }
        EntranceLog.debug(TAG, "onActivityStarted " + activity.getClass().getName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (null == activity) {
            return;
        }

        EntranceLog.debug(TAG, "onActivityResumed " + activity.getClass().getName());
        ++startCount;
        Uri referrer = null;
        // Activity.getReferrer exists only from API 22 (LOLLIPOP_MR1). On older devices, and when
        // there is no referrer, the string "null" is passed instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            referrer = activity.getReferrer();
        }
        PrivacyInfoCollector.b(referrer != null ? referrer.toString() : "null");
        PrivacyInfoCollector.a(activity.getClass().getName());
        // Only the first resume after the flag was cleared reports true. Later resumes leave the
        // flag and that call alone.
        if (!foreground) {
            this.foreground = true;
            PrivacyInfoCollector.b(true);
        }
        EntranceLog.debug(TAG, "onActivityResumed " + activity.getClass().getName() + "; StartCount=" + startCount + "; foreground=" + foreground);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (null == activity) {
            return;
        }
        EntranceLog.debug(TAG, "onActivityPaused " + activity.getClass().getName());

        --startCount;

        // The check runs only on the pause that brings the counter to zero while the flag is set.
        // Example: A resumed (1) then A paused (0) triggers it. A second pause at 0 does nothing
        // because the counter is clamped.
        if (startCount <= 0 && foreground) {
            startCount = 0;
            if (!ActivityUtils.isInBackground(activity)) {
                this.foreground = false;
                PrivacyInfoCollector.b(false);
                PrivacyInfoCollector.a(ActivityUtils.getActivityName(activity));
            } else {
                EntranceLog.debug(TAG, "Count down to 0 in onStop but not in background");
                PrivacyInfoCollector.a(ActivityUtils.getActivityName(activity));
                // Restoring the counter to 1 keeps it balanced against the next pause, so the same
                // check runs again then.
                ++startCount;
            }
        }
        EntranceLog.debug(TAG, "onActivityPaused " + activity.getClass().getName() + "; StartCount=" + startCount + "; foreground=" + foreground);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (null == activity) {
            return;
        }
        EntranceLog.debug(TAG, "onActivityStopped " + activity.getClass().getName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
