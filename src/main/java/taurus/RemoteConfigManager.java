/*
 * Reads remote switch values by group and key from the app's ConfigService. Keys registered with
 * registerKeys are read once up front and kept, and a change listener refreshes the kept value
 * whenever the config center reports that key changed; other keys are read on every call.
 */
package taurus;

import com.alibaba.taurus.config.ConfigService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteConfigManager {

    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();

    /** Kept values, keyed by group + '/' + key; an absent value is kept as "". */
    private final Map<String, String> values = new ConcurrentHashMap<>();

    private final ConfigChangeListener2 refresher = new ConfigChangeListener2() {
        @Override
        public void onConfigChanged(String module, String key) {
            if (values.containsKey(module + "/" + key)) {
                values.put(module + "/" + key, read(module, key));
            }
        }
    };

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }

    /** groups and keys are parallel arrays: keys[i] lives in groups[i]. */
    public void registerKeys(String[] groups, String[] keys) {
        if (groups == null || keys == null) {
            return;
        }
        ConfigService service = ServiceLocator2.getService(ConfigService.class);
        for (int i = 0; i < keys.length && i < groups.length; i++) {
            String id = groups[i] + "/" + keys[i];
            if (!values.containsKey(id)) {
                values.put(id, read(groups[i], keys[i]));
                if (service != null) {
                    service.addConfigChangeListener(groups[i], keys[i], refresher);
                }
            }
        }
    }

    /** Returns null when the key has no value. */
    public String getValue(String group, String key) {
        String value = values.get(group + "/" + key);
        if (value == null) {
            value = read(group, key);
        }
        return value.isEmpty() ? null : value;
    }

    private String read(String group, String key) {
        ConfigService service = ServiceLocator2.getService(ConfigService.class);
        String value = service == null ? null : service.getStringForKey(group, key, "");
        return value == null ? "" : value;
    }
}
