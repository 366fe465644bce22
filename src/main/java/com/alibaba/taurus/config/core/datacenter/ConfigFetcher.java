/*
 * Fetches the remote configuration of each level (app, tenant, user) from the config server and
 * hands the reply to ConfigUtils: parseConfig turns it into entities, saveConfigs stores them and
 * fills the level's cache. The int argument is the update flag of both (1 = incremental update,
 * only changed entries kept; 0 = full fetch that replaces the level). Tenant and user levels are
 * fetched only for a logged-in tenant. fetchAll runs on the main thread once it is free.
 */
package com.alibaba.taurus.config.core.datacenter;

import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.core.db.ConfigEntity;

import java.util.List;

import taurus.ConfigLogger;
import taurus.ConfigUtils;
import taurus.ErrorInfo;
import taurus.LoginManager;
import taurus.MainThreadHandler;
import taurus.NetworkClient;
import taurus.ResultCallback;
import taurus.ServiceLocator;

public class ConfigFetcher {
    private static final String TAG = "ConfigFetcher";

    private static final ConfigFetcher INSTANCE = new ConfigFetcher();

    public static ConfigFetcher getInstance() {
        return INSTANCE;
    }

    private ConfigFetcher() {
    }

    public void fetch() {
        fetchAll(1);
    }

    public void fetchAll(final int update) {
        // The start's fetch is asked for while ConfigService is being built (before it is
        // registered, and before the launch's network step): it goes out once the main thread is free.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                fetchAppConfig(update);
                if (!TextUtils.isEmpty(LoginManager.getInstance().getTenantId())) {
                    fetchTenantConfig(update);
                    fetchUserConfig(update);
                }
            }
        });
    }

    public void fetchAppConfig(int update) {
        fetchLevel("app", "/one-configuration/getAppConfig", update == 1);
    }

    public void fetchTenantConfig(int update) {
        fetchLevel("tenant", "/one-configuration/getTenantConfig", update == 1);
    }

    public void fetchUserConfig(int update) {
        fetchLevel("user", "/configCenter/getUserConfig", update == 1);
    }

    private void fetchLevel(final String type, final String path, final boolean update) {
        NetworkClient client = ServiceLocator.get(NetworkClient.class);
        ConfigService configService = ServiceLocator.get(ConfigService.class);
        if (client == null || configService == null) {
            ConfigLogger.logError(TAG, "fetch " + type + ": network or config service missing");
            return;
        }
        NetworkRequest request = new NetworkRequest.Builder()
                .setBaseUrl(configService.getEnvConfig().getServerUrl(2))
                .setPath(path)
                .build();
        client.sendAsync(request, String.class, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                if (object == null) {
                    ConfigLogger.logError(TAG, "fetch " + type + ": empty reply");
                    return;
                }
                List<ConfigEntity> configs = ConfigUtils.parseConfig(type, object, update);
                if (!configs.isEmpty()) {
                    ConfigUtils.saveConfigs(configs, type, update);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                ConfigLogger.logError(TAG, "fetch " + type + " failed: " + error.code + " " + error.message);
            }
        });
    }
}
