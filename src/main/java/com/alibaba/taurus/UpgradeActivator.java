/*
 * Chooses which SearchHost implementation is registered in ServiceLocator2 for the upgrade module
 * and keeps that choice in line with remote config and app state. start runs initUpgradeModule,
 * which reads the gray switch, subscribes to app_config changes, registers a SearchHost and
 * registers the AppStateEvent listener. State 1 reruns that setup, state 3 turns
 * UpgradeStateManager off, and stop resets the current SearchHost.
 */
package com.alibaba.taurus;

import android.content.Context;

import com.alibaba.taurus.config.ConfigService;

import java.util.Map;

import taurus.ConfigListener2;
import taurus.DefaultSearchHost;
import taurus.MessageListener2;
import taurus.MpaasBootstrap;
import taurus.MpaasUpgradeManager;
import taurus.Plugin2;
import taurus.AppStateEvent;
import taurus.SearchHost;
import taurus.ServiceLocator2;
import taurus.TaurusLogger2;
import taurus.UpgradeStateManager;

/**
 * APP中的更新模块入口
 */

public class UpgradeActivator extends Plugin2 {
    public static final String REMOTE_CONFIG_VERIFY_APK_KEY = "verify_inner_download_apk";
    private static final String TAG = "UpgradeActivator";
    public static final String REMOTE_CONFIG_APPGRAYSWITCHOPEN = "isAppGraySwitchOpen";
    private Context mContext;

    /**
     * Defaults to true; updated in initUpgradeModule when ConfigService is present, and when a
     * remote gray switch change swaps the SearchHost.
     */
    private boolean isAppGraySwitchOpen = true;

    public UpgradeActivator(Context context) {
        mContext = context;
    }

    @Override
    public void start(Map<String, Object> args) {
        TaurusLogger2.logInfo(TAG, "----upgrade module init----");
        initUpgradeModule();
    }

    private MessageListener2<AppStateEvent> commonAccountMessageReceiver = event -> {
        // Null events and states other than 1 and 3 are ignored.
        if (event != null) {
            if (event.getState() == 3) {
                UpgradeStateManager.getInstance().setEnabled(false);
            } else if (event.getState() == 1) {
                initUpgradeModule();
            }
        }
    };

    /**
     * One instance for the lifetime of this activator: initUpgradeModule runs again on every
     * login, and the config service keeps a listener only once however often it is added.
     */
    private final ConfigListener2 appConfigListener = new ConfigListener2() {
        @Override
        public void onConfigChanged(String configKey, Map<String, String> configLists) {
            if ("app_config".equals(configKey)) {
                // The verify key is checked first, so a change map carrying both keys
                // updates only the verify flag.
                if (configLists.containsKey(REMOTE_CONFIG_VERIFY_APK_KEY)) {
                    TaurusLogger2.logInfo(TAG, "REMOTE_CONFIG_VERIFY_APK_KEY = onConfigChanged" + configLists.get(REMOTE_CONFIG_VERIFY_APK_KEY));
                    String value = configLists.get(REMOTE_CONFIG_VERIFY_APK_KEY);
                    // A case-insensitive "true" enables verification; any other value,
                    // including null, disables it.
                    if ("true".equalsIgnoreCase(value)) {
                        UpgradeStateManager.getInstance().setVerifyApk(true);
                    } else {
                        UpgradeStateManager.getInstance().setVerifyApk(false);
                    }
                } else if (configLists.containsKey(REMOTE_CONFIG_APPGRAYSWITCHOPEN)) {
                    String value = configLists.get(REMOTE_CONFIG_APPGRAYSWITCHOPEN);
                    TaurusLogger2.logInfo(TAG, "REMOTE_CONFIG_APPGRAYSWITCHOPEN = onConfigChanged " + value);
                    try {
                        boolean appGraySwitchOpen = Boolean.parseBoolean(value);
                        // Compared with the field value last applied. When it differs,
                        // registUpgradeImpl swaps the SearchHost: for example, with the
                        // field true and a new value of "false", MpaasUpgradeManager is
                        // registered if MpaasBootstrap exists.
                        if (isAppGraySwitchOpen != appGraySwitchOpen) {
                            registUpgradeImpl(appGraySwitchOpen);
                            isAppGraySwitchOpen = appGraySwitchOpen;
                        }
                    } catch (Exception e) {
                        TaurusLogger2.logInfo(TAG, "REMOTE_CONFIG_APPGRAYSWITCHOPEN = onConfigChanged error");
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private void initUpgradeModule() {
        ConfigService dTSDKBaseContext = ServiceLocator2.getService(ConfigService.class);
        if (dTSDKBaseContext != null) {
            isAppGraySwitchOpen = dTSDKBaseContext.getBooleanValue(REMOTE_CONFIG_APPGRAYSWITCHOPEN, true);
            TaurusLogger2.logInfo(TAG, "isAppGraySwitchOpen = " + isAppGraySwitchOpen);
            dTSDKBaseContext.addListener("app_config", appConfigListener);
        } else {
            TaurusLogger2.logInfo(TAG, "configService is null");
        }
        // Also runs without ConfigService, in which case the default of true applies.
        registUpgradeImpl(isAppGraySwitchOpen);
        ServiceLocator2.registerService(AppStateEvent.class, commonAccountMessageReceiver);
    }

    @Override
    public void stop() {
        // Resets whichever SearchHost is registered; nothing happens if none is.
        SearchHost searchHost = ServiceLocator2.getService(SearchHost.class);
        if (searchHost != null) {
            searchHost.reset();
        }
    }

    /**
     * The parameter shadows the field, so forcing it to true below affects only this call. Without
     * a MpaasBootstrap service the result is always DefaultSearchHost, and MpaasUpgradeManager is
     * registered only when the bootstrap exists and the switch is false.
     */
    private void registUpgradeImpl(boolean isAppGraySwitchOpen) {
        if (!isIncludeMpaas()) {
            TaurusLogger2.logInfo(TAG, "isIncludeMpaas = false,no mpaas module");
            isAppGraySwitchOpen = true;
        }
        if (isAppGraySwitchOpen) {
            ServiceLocator2.registerService(SearchHost.class, new DefaultSearchHost());
        } else {
            ServiceLocator2.registerService(SearchHost.class, new MpaasUpgradeManager());
        }
    }


    @Override
    public void lazyInit() {

    }

    private boolean isIncludeMpaas(){
        MpaasBootstrap mpaasBootstrap = ServiceLocator2.getService(MpaasBootstrap.class);
        if (mpaasBootstrap != null) {
            return true;
        }
        return false;
    }
}
