/*
 * Keeps the ConfigListener2 listeners by config group and tells them, once per group, which keys
 * of that group an update of the config cache changed.
 */
package taurus;

import com.alibaba.taurus.config.core.db.ConfigEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigChangeNotifier {
    private static final ConfigChangeNotifier INSTANCE = new ConfigChangeNotifier();

    private final Map<String, List<ConfigListener2>> listeners = new ConcurrentHashMap<>();

    public static ConfigChangeNotifier getInstance() {
        return INSTANCE;
    }

    public void addListener(String group, ConfigListener2 listener) {
        if (group == null || listener == null) {
            return;
        }
        List<ConfigListener2> list = listeners.get(group);
        if (list == null) {
            listeners.putIfAbsent(group, new CopyOnWriteArrayList<ConfigListener2>());
            list = listeners.get(group);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeListener(String group, ConfigListener2 listener) {
        List<ConfigListener2> list = group == null ? null : listeners.get(group);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void notifyChanged(List<ConfigEntity> configs) {
        if (configs == null || configs.isEmpty()) {
            return;
        }
        Map<String, Map<String, String>> byGroup = new HashMap<>();
        for (ConfigEntity entity : configs) {
            Map<String, String> changes = byGroup.get(entity.getNamespace());
            if (changes == null) {
                changes = new HashMap<>();
                byGroup.put(entity.getNamespace(), changes);
            }
            changes.put(entity.getKey(), entity.getValue());
        }
        for (Map.Entry<String, Map<String, String>> group : byGroup.entrySet()) {
            List<ConfigListener2> list = listeners.get(group.getKey());
            if (list == null) {
                continue;
            }
            for (ConfigListener2 listener : list) {
                listener.onConfigChanged(group.getKey(), group.getValue());
            }
        }
    }
}
