/*
 * The app runtime that device helpers (Wi-Fi, screen) reach through one singleton: the Application,
 * and a delegate that runs blocking work off the caller's thread and asks for runtime permissions
 * through PermissionHelper.
 */
package taurus;

import android.app.Activity;
import android.app.Application;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppRuntime {

    private static final AppRuntime INSTANCE = new AppRuntime();

    private final Delegate delegate = new Delegate();

    private AppRuntime() {
    }

    public static AppRuntime getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        return AppContextHolder.getInstance().getApplication();
    }

    public Delegate getDelegate() {
        return delegate;
    }

    public Delegate getPermissionHelper() {
        return delegate;
    }

    public static final class Delegate {

        /** Work here may block (a Wi-Fi connect waits up to its timeout), so each task gets a thread. */
        private final ExecutorService executor = Executors.newCachedThreadPool();

        public void execute(Runnable runnable) {
            executor.execute(runnable);
        }

        public void requestPermissions(Activity activity, int requestCode, String[] permissions,
                PermissionResultListener listener) {
            PermissionHelper.requestPermissions(activity, requestCode, permissions, listener);
        }
    }
}
