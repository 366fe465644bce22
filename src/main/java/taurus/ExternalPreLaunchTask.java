/*
 * Runs the early extension-lifecycle step in the main process. It calls onApplicationPreCreate on
 * every LifecyclePlugin held in the app's key-value store, then calls onStop on the
 * BundleAppPlugin instance, and finally starts ExtensionSyncManager.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.plugin.LifecyclePlugin;
import com.alibaba.android.dingtalk.extension.slot.ExtensionLifecycleContainer;

import java.util.List;

public class ExternalPreLaunchTask extends AlphaTask {
    private static final String LAUNCH_TASK_NAME = "ExternalPre";

    public ExternalPreLaunchTask() {
        super(LAUNCH_TASK_NAME, true);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        ExtensionLifecycleContainer lifecycleContainer = CSpaceApplication.getInstance().getKeyValueStore().getService(ExtensionLifecycleContainer.class);
        // A missing container or a null plugin list skips the plugin callbacks; the later steps
        // still run.
        if (lifecycleContainer != null) {
            List<LifecyclePlugin> plugins = lifecycleContainer.getPlugins();
            if (plugins != null) {
                for (LifecyclePlugin plugin : plugins) {
                    plugin.onApplicationPreCreate(AppGlobals.getContext());
                }
            }
        }
        // This runs after every plugin has received onApplicationPreCreate.
        BundleAppPlugin.Companion.getInstance().onStop(AppGlobals.getContext());

        ExtensionSyncManager.INSTANCE.start();
    }
}
