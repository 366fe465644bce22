/*
 * Follows the app's activities once registered with the Application: the stack of live
 * activities (top last), whether the app is in the foreground (getAppState 1) or background (0),
 * and listeners for app state, activity lifecycle and keyboard events. It can finish the login
 * activities after a login and every activity when the app exits. The one-letter form is what
 * some modules call: a(Class...) tells whether an activity of one of those classes is alive.
 */
package com.alibaba.dinggov.foundation.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alibaba.taurus.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppStateTracker implements Application.ActivityLifecycleCallbacks {

    public static final int STATE_BACKGROUND = 0;
    public static final int STATE_FOREGROUND = 1;

    /** Told when the whole app goes to the foreground or the background. */
    public interface AppStateListener {
        void onAppForeground();

        void onAppBackground();
    }

    /** The same events as AppStateListener, under the name some modules use. */
    public interface StateListener extends AppStateListener {
    }

    /** Told about activities being created, resumed, stopped and destroyed. */
    public interface ActivityLifecycleListener {
        default void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        default void onActivityResumed(Activity activity) {
        }

        default void onActivityPaused(Activity activity) {
        }

        default void onActivityStopped(Activity activity) {
        }

        default void onActivityDestroyed(Activity activity) {
        }
    }

    /** Told when an activity is resumed. */
    public interface ActivityStateListener {
        void onActivityResumed(Activity activity);
    }

    /** Told when an activity starts and when the soft keyboard shows in it. */
    public abstract static class ActivityCallbacks {
        public void onActivityStarted(Activity activity) {
        }

        public void onKeyboardShow(int keyboardHeight, int windowBottom) {
        }
    }

    private static final AppStateTracker INSTANCE = new AppStateTracker();

    private final List<WeakReference<Activity>> mActivities = new ArrayList<WeakReference<Activity>>();
    private final List<AppStateListener> mAppStateListeners = new CopyOnWriteArrayList<AppStateListener>();
    private final List<ActivityLifecycleListener> mLifecycleListeners = new CopyOnWriteArrayList<ActivityLifecycleListener>();
    private final List<ActivityStateListener> mStateListeners = new CopyOnWriteArrayList<ActivityStateListener>();
    private final List<ActivityCallbacks> mActivityCallbacks = new CopyOnWriteArrayList<ActivityCallbacks>();
    private int mStarted;
    private boolean mRegistered;
    private WeakReference<Activity> mCurrent = new WeakReference<Activity>(null);

    private AppStateTracker() {
    }

    public static AppStateTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Application application) {
        if (!mRegistered && application != null) {
            application.registerActivityLifecycleCallbacks(this);
            mRegistered = true;
        }
    }

    public synchronized int getAppState() {
        return mStarted > 0 ? STATE_FOREGROUND : STATE_BACKGROUND;
    }

    public void addListener(AppStateListener listener) {
        addAppStateListener(listener);
    }

    public void addListener(ActivityLifecycleListener listener) {
        if (listener != null && !mLifecycleListeners.contains(listener)) {
            mLifecycleListeners.add(listener);
        }
    }

    public void addAppStateListener(AppStateListener listener) {
        if (listener != null && !mAppStateListeners.contains(listener)) {
            mAppStateListeners.add(listener);
        }
    }

    public void addStateListener(StateListener listener) {
        addAppStateListener(listener);
    }

    public void registerListener(AppStateListener listener) {
        addAppStateListener(listener);
    }

    public void unregisterListener(AppStateListener listener) {
        mAppStateListeners.remove(listener);
    }

    public void registerListener(ActivityLifecycleListener listener) {
        addListener(listener);
    }

    public void unregisterListener(ActivityLifecycleListener listener) {
        mLifecycleListeners.remove(listener);
    }

    public void addActivityLifecycleListener(ActivityLifecycleListener listener) {
        addListener(listener);
    }

    public void addActivityStateListener(ActivityStateListener listener) {
        if (listener != null && !mStateListeners.contains(listener)) {
            mStateListeners.add(listener);
        }
    }

    public void addActivityCallbacks(ActivityCallbacks callbacks) {
        if (callbacks != null && !mActivityCallbacks.contains(callbacks)) {
            mActivityCallbacks.add(callbacks);
        }
    }

    public synchronized WeakReference<Activity> getTopActivityRef() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return new WeakReference<Activity>(activity);
            }
        }
        return new WeakReference<Activity>(null);
    }

    public Activity getTopActivity() {
        return getTopActivityRef().get();
    }

    public synchronized WeakReference<Activity> getCurrentActivityRef() {
        return mCurrent;
    }

    public synchronized boolean hasActivity(String simpleName) {
        for (WeakReference<Activity> ref : mActivities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing() && activity.getClass().getSimpleName().equals(simpleName)) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean a(Class<?>... classes) {
        for (WeakReference<Activity> ref : mActivities) {
            Activity activity = ref.get();
            if (activity == null || activity.isFinishing()) {
                continue;
            }
            for (Class<?> clazz : classes) {
                if (clazz != null && clazz.isInstance(activity)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finishes every live activity whose class name says it belongs to the login flow.
     */
    public void finishLoginActivities() {
        for (Activity activity : liveActivities()) {
            if (activity.getClass().getSimpleName().contains("Login")) {
                activity.finish();
            }
        }
    }

    public void onLoggedIn() {
        finishLoginActivities();
    }

    public void onAppExit() {
        for (Activity activity : liveActivities()) {
            activity.finish();
        }
    }

    private synchronized List<Activity> liveActivities() {
        List<Activity> live = new ArrayList<Activity>();
        for (WeakReference<Activity> ref : mActivities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                live.add(activity);
            }
        }
        return live;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (this) {
            mActivities.add(new WeakReference<Activity>(activity));
        }
        for (ActivityLifecycleListener listener : mLifecycleListeners) {
            listener.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        boolean toForeground;
        synchronized (this) {
            toForeground = mStarted == 0;
            mStarted++;
        }
        for (ActivityCallbacks callbacks : mActivityCallbacks) {
            callbacks.onActivityStarted(activity);
        }
        if (!mActivityCallbacks.isEmpty()) {
            watchKeyboard(activity);
        }
        if (toForeground) {
            for (AppStateListener listener : mAppStateListeners) {
                listener.onAppForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (this) {
            mCurrent = new WeakReference<Activity>(activity);
        }
        for (ActivityLifecycleListener listener : mLifecycleListeners) {
            listener.onActivityResumed(activity);
        }
        for (ActivityStateListener listener : mStateListeners) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifecycleListener listener : mLifecycleListeners) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean toBackground;
        synchronized (this) {
            mStarted = Math.max(0, mStarted - 1);
            toBackground = mStarted == 0;
        }
        for (ActivityLifecycleListener listener : mLifecycleListeners) {
            listener.onActivityStopped(activity);
        }
        if (toBackground) {
            for (AppStateListener listener : mAppStateListeners) {
                listener.onAppBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this) {
            for (int i = mActivities.size() - 1; i >= 0; i--) {
                Activity a = mActivities.get(i).get();
                if (a == null || a == activity) {
                    mActivities.remove(i);
                }
            }
            if (mCurrent.get() == activity) {
                mCurrent = new WeakReference<Activity>(null);
            }
        }
        for (ActivityLifecycleListener listener : mLifecycleListeners) {
            listener.onActivityDestroyed(activity);
        }
    }

    private void watchKeyboard(Activity activity) {
        final View root = activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        if (root == null || root.getTag(R.id.keyboard_watched) != null) {
            return;
        }
        root.setTag(R.id.keyboard_watched, Boolean.TRUE);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int keyboardHeight = root.getHeight() - visible.bottom;
                if (keyboardHeight > root.getHeight() / 5) {
                    for (ActivityCallbacks callbacks : mActivityCallbacks) {
                        callbacks.onKeyboardShow(keyboardHeight, visible.bottom);
                    }
                }
            }
        });
    }
}
