/*
 * Starts the config system and ties it to app and account events. start registers a foreground
 * listener that refetches every level, builds the caches through ConfigCacheManager, and hooks the
 * IM listeners that rebuild or drop tenant and user caches. If the IM service isn't ready yet,
 * registration waits for the local "ImInitFinish" broadcast handled by ConfigSyncRegisterReceiver.
 */
package taurus;

import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.taurus.config.core.datacenter.ConfigFetcher;
import com.alibaba.taurus.config.core.sync.ConfigSyncRegisterReceiver;
import com.alibaba.taurus.im.base.idl.ConfigModel;

public class ConfigDataCenter {
    private static final String TAG = "ConfigDataCenter";

    static class InstanceHolder {
        private static ConfigDataCenter INSTANCE = new ConfigDataCenter();

        private InstanceHolder() {
        }
    }

    public static ConfigDataCenter getInstance() {
        return ConfigDataCenter.InstanceHolder.INSTANCE;
    }

    private ConfigSyncRegisterReceiver syncReceiver;

    private ConfigDataCenter() {}

    public void start() {
        AppStateTracker.getInstance().addListener(appStateListener);
        initCache();
        registerImListeners();
    }

    private AppStateTracker.AppStateListener appStateListener = new AppStateTracker.AppStateListener() {

        @Override
        public void onAppForeground() {
            // Every return to the foreground triggers a full fetch; initCache's own fetch passes 1
            // instead of 0.
            ConfigFetcher.getInstance().fetchAll(0);
        }

        @Override
        public void onAppBackground() {

        }
    };

    private void initCache() {
        ConfigCacheManager.getInstance().initCache();
    }

    private void clearCache() {
        ConfigCacheManager.getInstance().resetCache();
    }

    private ConfigModelReceiver configModelListener = new ConfigModelReceiver();

    private MessageListener3 imListener = new MessageListener3() {
        @Override
        public void onChange() {
            // Rebuilds the caches: new tenant and user caches, reloads from storage, observer
            // registration and a full fetch.
            initCache();
        }

        @Override
        public void onClear() {

            // Does nothing unless enable_gaea_config is on; then it reloads GaeaService and
            // removes the tenant and user caches.
            if (!ConfigResolver.isEnabled(ConfigRes.StringResIds.enable_gaea_config, false)) {
                return;
            }

            GaeaService.getInstance().reload();
            clearCache();
        }

        @Override
        public void onChangeId(String id) {
            // Removes the tenant and user caches on every id change, with no switch check, until
            // initCache runs again.
            clearCache();
        }
    };

    public void unregisterImListeners() {
        // Performs the same removal and re-registration as the direct branch of
        // registerImListeners, with no broadcast fallback when the service is missing.
        ImCore hostService = ServiceLocator.getService(ImCore.class);
        if (hostService != null) {
            hostService.unregisterListener(ConfigModel.class, configModelListener);
            hostService.registerListener(ConfigModel.class, configModelListener);
            hostService.addMessageListener(imListener);
        } else {
            ConfigLogger.logError(TAG, "im service is null!!!");
        }
    }

    /**
     * IM 服务可用时直接注册监听，否则等待 IM 初始化完成的本地广播
     */
    private void registerImListeners() {
        ImCore hostService = ServiceLocator.getService(ImCore.class);
        if (hostService != null) {
            // Unregistering first means repeated calls leave configModelListener registered once.
            hostService.unregisterListener(ConfigModel.class, configModelListener);
            hostService.registerListener(ConfigModel.class, configModelListener);
            hostService.addMessageListener(imListener);
        } else {
            if (syncReceiver == null) {
                syncReceiver = new ConfigSyncRegisterReceiver();
            } else {
                // A receiver from an earlier call is unregistered before it is registered again,
                // so it is never registered twice.
                LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(syncReceiver);
            }
            IntentFilter filter = new IntentFilter("ImInitFinish");
            LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(syncReceiver, filter);
        }
    }
}
