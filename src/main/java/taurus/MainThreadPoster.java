/*
 * The APM delegate that ApmStarter hands to ApmListenerRegistry, and the poster that
 * ApmEventDispatcher sends its tasks through. Tasks run on the main looper. Activity lifecycle
 * callbacks are registered with the application, and the top activity is the one ForegroundTracker
 * (through ContextProvider) saw resumed. Page, launch and APM event listeners and data callbacks are
 * only kept: the APM engine that would report to them is absent (an outside SDK), so none of them
 * is called from here.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.taobao.application.common.IApmEventListener;
import com.taobao.application.common.IAppLaunchListener;
import com.taobao.application.common.IPageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainThreadPoster implements ApmDelegate {

    private static volatile MainThreadPoster instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IPageListener> pageListeners = new CopyOnWriteArrayList<>();
    private final List<IAppLaunchListener> launchListeners = new CopyOnWriteArrayList<>();
    private final List<IApmEventListener> apmListeners = new CopyOnWriteArrayList<>();
    private final List<DataCallback2> dataCallbacks = new CopyOnWriteArrayList<>();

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
        Application app = AppContext2.getApplication();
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
        return ContextProvider.getInstance().getCurrentActivity();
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
}
