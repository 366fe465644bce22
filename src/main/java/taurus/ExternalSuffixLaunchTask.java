/*
 * Runs the later extension-lifecycle step in the main process. It calls onApplicationCreate on
 * every LifecyclePlugin, then calls onDestroy on the BundleAppPlugin instance. It registers an
 * AppStateTracker listener that dispatches foreground and background events and forwards them to
 * the plugins, and a ServiceLocator2 subscriber that maps login and logout codes to plugin calls.
 * Both callbacks use the same container instance, read once at the start of execute(). Login and
 * logout also go to the bundles' receivers as the account events.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.plugin.LifecyclePlugin;
import com.alibaba.android.dingtalk.extension.slot.ExtensionLifecycleContainer;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;

import java.util.List;

public class ExternalSuffixLaunchTask extends AlphaTask {
    private static final String LAUNCH_TASK_NAME = "ExternalSuffix";
    private static final String ENTER_FOREGROUND_EVENT = "dingtalk.enter.foreground";
    private static final String ENTER_BACKGROUND_EVENT = "dingtalk.enter.background";
    private static final String ACCOUNT_LOGIN_EVENT = "dingtalk.account.login";
    private static final String ACCOUNT_LOGOUT_EVENT = "dingtalk.account.logout";

    public ExternalSuffixLaunchTask() {
        super(LAUNCH_TASK_NAME, true);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        // The container is final because the listener and subscriber created below capture it.
        final ExtensionLifecycleContainer lifecycleContainer = CSpaceApplication.getInstance().getKeyValueStore().getService(ExtensionLifecycleContainer.class);
        if (lifecycleContainer != null) {
            List<LifecyclePlugin> plugins = lifecycleContainer.getPlugins();
            if (plugins != null) {
                for (LifecyclePlugin plugin : plugins) {
                    plugin.onApplicationCreate(AppGlobals.getContext());
                }
            }
        }
        BundleAppPlugin.Companion.getInstance().onDestroy(AppGlobals.getContext());

        AppStateTracker.getInstance().addStateListener(new AppStateTracker.StateListener() {
            @Override
            public void onAppForeground() {
                // The named event is dispatched before the plugins are told, and the same order
                // holds for background.
                EventDispatcher.getInstance().dispatchEvent(ENTER_FOREGROUND_EVENT, null);
                if (lifecycleContainer != null) {
                    // The plugin list is read again on each callback, so changes made to the
                    // container after launch are seen.
                    List<LifecyclePlugin> plugins = lifecycleContainer.getPlugins();
                    if (plugins != null) {
                        for (LifecyclePlugin plugin : plugins) {
                            plugin.onEnterForeground();
                        }
                    }
                }
            }

            @Override
            public void onAppBackground() {
                EventDispatcher.getInstance().dispatchEvent(ENTER_BACKGROUND_EVENT, null);
                if (lifecycleContainer != null) {
                    List<LifecyclePlugin> plugins = lifecycleContainer.getPlugins();
                    if (plugins != null) {
                        for (LifecyclePlugin plugin : plugins) {
                            plugin.onEnterBackground();
                        }
                    }
                }
            }
        });

        // Each AppStateEvent is forwarded together with the container captured above.
        ServiceLocator2.subscribe(AppStateEvent.class, event -> dispatchLoginEvent(lifecycleContainer, event));

        // Called for the side effect of getting the singleton; the returned instance is not kept.
        OpenApiManager.getInstance();
    }

    /**
     * A null event or any code other than 1 and 3 is ignored; a missing container or plugin list
     * makes the call do nothing.
     */
    private static void dispatchLoginEvent(ExtensionLifecycleContainer lifecycleContainer, AppStateEvent event) {
        if (event == null) {
            return;
        }
        // 1 is the login event, 3 the logout event
        if (event.getCode() == 1) {
            EventDispatcher.getInstance().dispatchEvent(ACCOUNT_LOGIN_EVENT, null);
            if (lifecycleContainer != null) {
                List<LifecyclePlugin> plugins = lifecycleContainer.getPlugins();
                if (plugins != null) {
                    for (LifecyclePlugin plugin : plugins) {
                        plugin.onLogin();
                    }
                }
            }
        } else if (event.getCode() == 3) {
            EventDispatcher.getInstance().dispatchEvent(ACCOUNT_LOGOUT_EVENT, null);
            if (lifecycleContainer != null) {
                List<LifecyclePlugin> plugins = lifecycleContainer.getPlugins();
                if (plugins != null) {
                    for (LifecyclePlugin plugin : plugins) {
                        plugin.onLogout();
                    }
                }
            }
        }
    }
}
