/*
 * Holds the per-page configs Flutter sends in globalConf (AppSettingCallHandler), keyed by the page
 * identifier (its url); PageConfigLoader reads them back for the page containers.
 */
package taurus;

import com.alibaba.dingtalk.flutterimpl.container.config.FlutterPageConfigObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppSettingsStore {

    private static final Map<String, FlutterPageConfigObject> configs = new ConcurrentHashMap<>();

    private AppSettingsStore() {
    }

    /**
     * Adds or replaces the given pages' configs; pages not in the map keep theirs.
     */
    public static void applyConfig(Map<String, FlutterPageConfigObject> configMap) {
        if (configMap != null) {
            configs.putAll(configMap);
        }
    }

    public static FlutterPageConfigObject getConfig(String page) {
        return page == null ? null : configs.get(page);
    }
}
