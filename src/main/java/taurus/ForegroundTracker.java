/*
 * Tracks whether the app has any resumed Activity, using lifecycle callbacks that install
 * registers on the Application. A resume marks the app as foreground immediately and records the
 * top Activity. A pause only schedules a check after BACKGROUND_DELAY_MS, and the app counts as
 * background only if no resume has happened by then, so switching between Activities is not
 * reported as background. Listeners hear only transitions: onForeground when leaving background,
 * and onBackground when the delayed check fires. The flags and the pending Runnable are shared
 * between the callbacks and that check.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public static final String LOG_TAG = ForegroundTracker.class.getName();
    /**
     * The grace period after a pause: a resume arriving within 500 ms cancels the background
     * transition.
     */
    public static final long BACKGROUND_DELAY_MS = 500L;
    /**
     * Declared volatile so the unlocked null checks in install and getInstance see a fully
     * published instance.
     */
    private static volatile ForegroundTracker sInstance;

    /**
     * Starts false, so the very first resume counts as a transition and fires onForeground.
     */
    private boolean mBeForeground = false;
    /**
     * True from a pause until the next resume. The delayed check requires both this flag and
     * mBeForeground to be set.
     */
    private boolean mBePaused = true;
    private Activity mTopActivity;

    private List<ForegroundListener> mListeners = new CopyOnWriteArrayList<ForegroundListener>();
    /**
     * Holds only the most recently posted check, kept so that a resume or a later pause can cancel
     * it.
     */
    private Runnable mBackgroundPatch;

    public static void install(Application application) {
        // A second call returns early, so the callbacks are registered only once.
        if (null != sInstance) {
            return;
        }
        synchronized (ForegroundTracker.class) {
            sInstance = new ForegroundTracker();
            application.registerActivityLifecycleCallbacks(sInstance);
        }
    }

    public static ForegroundTracker getInstance(Application application) {
        if (null == sInstance) {
            install(application);
        }
        return sInstance;
    }

    /**
     * 当前app是否在前台
     */
    public boolean isForeground() {
        return mBeForeground;
    }

    public boolean isBackground() {
        return !mBeForeground;
    }

    /*
     * 指定activity是否处于栈顶
     */
    public boolean isTopActivity(Class clz) {
        if (null == clz || null == mTopActivity) {
            return false;
        }
        // Classes are compared by canonical name rather than by instance, so any Activity of that
        // class on top matches.
        String clzName = clz.getCanonicalName();
        String topName = mTopActivity.getClass().getCanonicalName();
        return TextUtils.equals(clzName, topName);
    }

    public Activity getTopActivity() {
        return mTopActivity;
    }

    public void addListener(ForegroundListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(ForegroundListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mTopActivity = activity;
        mBePaused = false;
        // The previous state is captured before the flag is set, so only a
        // background-to-foreground change notifies listeners.
        boolean wasBackground = !mBeForeground;
        mBeForeground = true;

        // Cancelling the pending check means a pause followed by a resume within 500 ms never
        // reports background.
        if (mBackgroundPatch != null) {
            MainThreadHandler.getHandler().removeCallbacks(mBackgroundPatch);
        }

        if (wasBackground) {
            Log.e(LOG_TAG, "went mBeForeground");
            // The copy-on-write list is iterated over a snapshot, so a listener that removes
            // itself during the callback doesn't disturb the loop. The catch keeps one failing
            // listener from stopping the rest.
            for (ForegroundListener l : mListeners) {
                try {
                    l.onForeground();
                } catch (Exception exc) {
                    Log.e(LOG_TAG, "Listener threw exception!", exc);
                }
            }
        } else {
            Log.e(LOG_TAG, "still mBeForeground");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // 延时判断，期间没有 Activity resume 才视为进入后台
        mBePaused = true;

        // Each pause replaces any earlier check, so at most one check is ever pending.
        if (mBackgroundPatch != null) {
            MainThreadHandler.getHandler().removeCallbacks(mBackgroundPatch);
        }

        MainThreadHandler.getHandler().postDelayed(mBackgroundPatch = new Runnable() {
            @Override
            public void run() {
                // Example: A pauses at 0 ms and B resumes at 100 ms. The resume clears mBePaused
                // and removes this check. If nothing resumes by 500 ms, both flags are set, the
                // app goes to background, and onBackground fires.
                if (mBeForeground && mBePaused) {

                    mBeForeground = false;
                    Log.e(LOG_TAG, "went background");
                    for (ForegroundListener l : mListeners) {
                        try {
                            l.onBackground();
                        } catch (Exception exc) {
                            Log.e(LOG_TAG, "Listener threw exception!", exc);
                        }
                    }
                } else {
                    Log.e(LOG_TAG, "still mBeForeground");
                }
            }
        }, BACKGROUND_DELAY_MS);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // mTopActivity is cleared only when the destroyed Activity is the current top. A pause
        // leaves it set.
        if (activity == mTopActivity) {
            mTopActivity = null;
        }
    }

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }
}
