/*
 * Handles "channel_app_setting" by applying any per-page config sent under globalConf, then
 * replying with the app's current color scheme, locale and font scale. parseConfigMap is shared
 * with UpdateConfigCallHandler, which stores the same map but sends no settings back.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.dingtalk.flutterimpl.container.config.FlutterPageConfigObject;
import com.alibaba.doraemon.Doraemon;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 从Flutter透传过来的globalConf配置为JSONObject类型:
 * Key -> 页面标识, Value -> JSONObject(可解析为FlutterPageConfigObject)
 */
public class AppSettingCallHandler extends MethodCallHandler {

    public static final String EVENTS_APP_SETTING      = "events_app_setting";
    public static final String EVENT_LANGUAGE_CHANGED  = "language_changed";
    public static final String GLOBAL_CONF_KEY         = "globalConf";

    private static final String TAG                = "ConfigMethodCallHandler";
    private static final String COLOR_SCHEME_KEY   = "colorScheme";
    private static final String LANGUAGE_KEY       = "language";
    private static final String ENLARGE_KEY        = "enlarge";

    @Override
    public MethodCallExecutor getExecutor() {
        return new MethodCallExecutor() {
            @Override
            public void execute(final MethodCall methodCall, final MethodChannel.Result result) {
                // Config is stored before the reply is built, and the reply is sent even when
                // globalConf is missing.
                applyGlobalConfig(methodCall);
                sendSuccess(result, buildCurrentAppConfig());
            }
        };
    }

    private void applyGlobalConfig(MethodCall methodCall) {
         // globalConf must be an org.json JSONObject; a missing value returns without touching
         // AppSettingsStore.
         JSONObject json = (JSONObject) parseArgument(methodCall, GLOBAL_CONF_KEY);
        if (json == null) {
            return;
        }

        Map<String, FlutterPageConfigObject> map = parseConfigMap(json);
        AppSettingsStore.applyConfig(map);
    }

    /**
     * Accepts any object, but only a JSONObject yields entries; anything else gives an empty map,
     * never null.
     */
    public static Map<String, FlutterPageConfigObject> parseConfigMap(Object globalConf) {
        Map<String, FlutterPageConfigObject> configMap = new HashMap<>();

        if (globalConf instanceof JSONObject) {
            JSONObject json = (JSONObject) globalConf;
            if (json != null) {
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Empty keys, and entries for which fromJSONObject returns null, are skipped
                    // so the rest survive; for example, {"a":{...},"":{...}} keeps only "a".
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }

                    FlutterPageConfigObject pageConfig = FlutterPageConfigObject.fromJSONObject(json.optJSONObject(key));
                    if (pageConfig == null) {
                        continue;
                    }

                    configMap.put(key, pageConfig);
                }
            }
        }
        return configMap;
    }

    private JSONObject buildCurrentAppConfig() {
        JSONObject result = new JSONObject();
        try {
            result.put(COLOR_SCHEME_KEY, ThemeHelper.getColorScheme());
            result.put(LANGUAGE_KEY, AppContextHolder.getInstance().getAppRuntime().getLocale().toString());
            // Font scale defaults to 1.0 when the preference is unset; an exception leaves the
            // later keys out but still returns the object.
            result.put(ENLARGE_KEY, PreferenceStore.getFloat(Doraemon.getContext(), "pref_font_scale", 1.0F));
        } catch (Exception e) {
            FlutterLogWriter.logPlain(TAG, "getCurrentAppConfig err=", e.getMessage());
        }
        return result;
    }

    @Override
    public String getMethodName() {
        return "channel_app_setting";
    }
}
