/*
 * Process-wide holder of the app's context delegate (BaseApplication, set by LauncherApplication
 * once it is attached). Code everywhere reaches the application context, the current user and the
 * app state through it; the user/state/settings views all answer from that one delegate.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    /** Opens pages of the app: a URL in the web container, or the login screen. */
    public static class Navigator {
        public void open(Context context, String url) {
            TaurusWebContainer container = ServiceLocator2.getService(TaurusWebContainer.class);
            if (container != null && url != null) {
                container.presentPageFromContext(context, url, null);
            }
        }

        public void openUrl(Context context, String url) {
            open(context, url);
        }

        public void navToLogin(Activity activity) {
            LoginLauncher launcher = ServiceLocator2.getService(LoginLauncher.class);
            if (launcher != null) {
                launcher.launch(activity, new Bundle(), 0);
            }
        }
    }

    private final Navigator navigator = new Navigator();

    private volatile BaseApplication app;
    private volatile BaseDingTalkContext context;
    private final Map<String, Object> services = new ConcurrentHashMap<String, Object>();
    private Handler handler;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public static AppContextHolder get() {
        return INSTANCE;
    }

    public static AppContextHolder a() {
        return INSTANCE;
    }

    public void set(BaseApplication app) {
        this.app = app;
        this.context = null;
    }

    public BaseApplication getBaseDDContext() {
        return app;
    }

    public Application getApplication() {
        return app != null ? app.getApplication() : null;
    }

    /** The application context (null until the app is set). */
    public BaseDingTalkContext getContext() {
        BaseDingTalkContext ctx = context;
        Application application = getApplication();
        if (ctx == null && application != null) {
            ctx = new BaseDingTalkContext(application);
            context = ctx;
        }
        return ctx;
    }

    public Context c() {
        return getApplication();
    }

    public Context getAppContext() {
        return getApplication();
    }

    public Context getApplicationContext() {
        return getApplication();
    }

    // The current user, as the callers name it in turn.
    public BaseApplication getCurrentUser() {
        return app;
    }

    public long getCurrentUid() {
        return app != null ? app.getCurrentUid() : 0L;
    }

    public BaseApplication getUser() {
        return app;
    }

    public BaseApplication getUserInfo() {
        return app;
    }

    public BaseApplication getUserContext() {
        return app;
    }

    public BaseApplication getUserManager() {
        return app;
    }

    public BaseApplication getUserAuthService() {
        return app;
    }

    public BaseApplication getSession() {
        return app;
    }

    public BaseApplication getAccount() {
        return app;
    }

    public BaseApplication getCurrentAccount() {
        return app;
    }

    public BaseApplication getAccountService() {
        return app;
    }

    public BaseApplication getLoginManager() {
        return app;
    }

    // The running app: its state, settings, config, services and host.
    public BaseApplication getAppState() {
        return app;
    }

    public BaseApplication getAppStatus() {
        return app;
    }

    public BaseApplication getLifecycle() {
        return app;
    }

    public BaseApplication getAppRuntime() {
        return app;
    }

    public BaseApplication getSettings() {
        return app;
    }

    public BaseApplication getAppConfig() {
        return app;
    }

    public BaseApplication getServices() {
        return app;
    }

    public BaseApplication getHost() {
        return app;
    }

    public BaseApplication getProcessHelper() {
        return app;
    }

    public BaseApplication getClock() {
        return app;
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public ConfigSwitch getConfigSwitch() {
        return ConfigSwitch.getInstance();
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** Keeps a service object under its interface name for the life of the process. */
    public void registerService(String name, Object service) {
        if (name != null && service != null) {
            services.put(name, service);
        }
    }
}
