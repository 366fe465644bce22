/*
 * Handles "channel_update_config" by storing the per-page map from globalConf through
 * AppSettingCallHandler.parseConfigMap. It then replies with a null success and broadcasts a local
 * config-change intent.
 */
package taurus;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

/**
 * 从入参中获取globalconfig参数，格式为 {"globalConf": JSON格式 }
 */
public class UpdateConfigCallHandler extends MethodCallHandler {

    private static final String CHANNEL_NAME = "channel_update_config";

    @Override
    public MethodCallExecutor getExecutor() {
        return new MethodCallExecutor() {
            @Override
            public void execute(final MethodCall methodCall, final MethodChannel.Result result) {
                applyGlobalConfig(methodCall);
                // The reply goes out before the broadcast, and both happen even when globalConf is
                // absent, so listeners are notified after every call.
                sendSuccess(result, null);

                Intent intent = new Intent();
                intent.setAction("key_action_flutter_page_config_change");
                LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getApplicationContext()).sendBroadcast(intent);
            }
        };
    }

    private void applyGlobalConfig(MethodCall methodCall) {
        JSONObject json = (JSONObject) parseArgument(methodCall, AppSettingCallHandler.GLOBAL_CONF_KEY);
        if (json == null) {
            return;
        }

        AppSettingsStore.applyConfig(AppSettingCallHandler.parseConfigMap(json));
    }

    @Override
    public String getMethodName() {
        return CHANNEL_NAME;
    }
}
