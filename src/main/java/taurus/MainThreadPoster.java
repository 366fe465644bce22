/*
 * The APM delegate that ApmStarter hands to ApmListenerRegistry, and the poster that
 * ApmEventDispatcher sends its tasks through. Tasks run on the main looper. Activity lifecycle
 * callbacks are registered with the application, and the delegate's own callbacks keep the
 * resumed activity as the top one. Page, launch and APM event listeners and data callbacks are
 * only kept: the APM engine that would report to them is absent (an outside SDK), so none of them
 * is called from here.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.taobao.application.common.IApmEventListener;
import com.taobao.application.common.IAppLaunchListener;
import com.taobao.application.common.IPageListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainThreadPoster implements ApmDelegate {

    private static volatile MainThreadPoster instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IPageListener> pageListeners = new CopyOnWriteArrayList<>();
    private final List<IAppLaunchListener> launchListeners = new CopyOnWriteArrayList<>();
    private final List<IApmEventListener> apmListeners = new CopyOnWriteArrayList<>();
    private final List<DataCallback2> dataCallbacks = new CopyOnWriteArrayList<>();
    private volatile WeakReference<Activity> topActivity;
    private boolean tracking;

    private MainThreadPoster() {
    }

    public static MainThreadPoster getInstance() {
        if (instance == null) {
            synchronized (MainThreadPoster.class) {
                if (instance == null) {
                    instance = new MainThreadPoster();
                }
            }
        }
        return instance;
    }

    /** Runs the task later on the main looper, never on the caller's stack. */
    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void registerActivityCallbacksWithFlag(Application.ActivityLifecycleCallbacks callback, boolean ignore) {
        registerActivityCallbacks(callback);
    }

    @Override
    public void registerActivityCallbacks(Application.ActivityLifecycleCallbacks callback) {
        Application app = application();
        if (app != null && callback != null) {
            app.registerActivityLifecycleCallbacks(callback);
        }
    }

    @Override
    public void registerPageListener(IPageListener pageListener) {
        if (pageListener != null && !pageListeners.contains(pageListener)) {
            pageListeners.add(pageListener);
        }
    }

    @Override
    public void unregisterPageListener(IPageListener pageListener) {
        pageListeners.remove(pageListener);
    }

    @Override
    public void registerAppLaunchListener(IAppLaunchListener launchListener) {
        if (launchListener != null && !launchListeners.contains(launchListener)) {
            launchListeners.add(launchListener);
        }
    }

    @Override
    public void unregisterAppLaunchListener(IAppLaunchListener launchListener) {
        launchListeners.remove(launchListener);
    }

    @Override
    public ApmState getState() {
        return ApmState.DEFAULT;
    }

    @Override
    public Activity getTopActivity() {
        application();
        WeakReference<Activity> ref = topActivity;
        return ref != null ? ref.get() : null;
    }

    @Override
    public void registerApmListener(IApmEventListener listener) {
        if (listener != null && !apmListeners.contains(listener)) {
            apmListeners.add(listener);
        }
    }

    @Override
    public void unregisterApmListener(IApmEventListener listener) {
        apmListeners.remove(listener);
    }

    @Override
    public void registerDataCallback(DataCallback2 callback) {
        if (callback != null && !dataCallbacks.contains(callback)) {
            dataCallbacks.add(callback);
        }
    }

    @Override
    public void unregisterDataCallback(DataCallback2 callback) {
        dataCallbacks.remove(callback);
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public Looper getLooper() {
        return handler.getLooper();
    }

    /**
     * The application, once it exists; the first call that finds it also starts tracking the
     * resumed activity.
     */
    private Application application() {
        Application app = AppContext2.getApplication();
        if (app != null) {
            synchronized (this) {
                if (!tracking) {
                    tracking = true;
                    app.registerActivityLifecycleCallbacks(new TopActivityTracker());
                }
            }
        }
        return app;
    }

    private class TopActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            WeakReference<Activity> ref = topActivity;
            if (ref != null && ref.get() == activity) {
                topActivity = null;
            }
        }
    }
}
