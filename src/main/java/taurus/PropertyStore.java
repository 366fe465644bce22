/*
 * Keeps string properties in a concurrent map and tells two kinds of listener about each real
 * change. put normalizes its input and compares it with the current value; only if they differ
 * does it store the value and notify key-value listeners, then change listeners. putAll feeds each
 * entry through put, and get never returns null.
 */
package taurus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PropertyStore {
    private Map<String, String> values = new ConcurrentHashMap<>();
    /**
     * Copy-on-write lists, so dispatch iterates over a snapshot and listeners may add or remove
     * listeners during a callback.
     */
    private List<KeyValueListener> keyValueListeners = new CopyOnWriteArrayList<>();
    private List<ValueChangeListener> changeListeners = new CopyOnWriteArrayList<>();

    /**
     * 监听所有值 key value 的变化，初始化时添加的值也会收到监听
     * 注意：由于存在初始化添加项的时候也会监听到，所以listener 内记得判断值变化，不要简单的使用变量缓存旧值，否则有值越塞越多的风险
     * @param listener 监听器
     */
    @Deprecated
    public void addKeyValueListener(KeyValueListener listener) {
        // Duplicates are ignored, so a listener is notified once per change.
        if (listener != null && !keyValueListeners.contains(listener)) {
            keyValueListeners.add(listener);
        }
    }

    @Deprecated
    public void removeKeyValueListener(KeyValueListener listener) {
        if(null != listener) {
            keyValueListeners.remove(listener);
        }
    }

    public void addChangeListener(ValueChangeListener listener) {
        if (listener != null && !changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public void removeChangeListener(ValueChangeListener listener) {
        if(null != listener) {
            changeListeners.remove(listener);
        }
    }

    /**
     * 添加参数集合
     * @param properties 参数集合
     */
    public void putAll(Map<String, String> properties) {
        if (properties == null) {
            return;
        }

        for (Map.Entry<String, String> entry : properties.entrySet()) {
            if (entry != null) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 添加单个参数
     * @param key 参数名称
     * @param value 参数值
     */
    public void put(String key, String value) {
        if (StringUtils.isBlank(key)) {
            return;
        }

        // Null is stored as an empty string, so get cannot tell an absent key from an empty value.
        if (value == null) {
            value = "";
        }

        String oldValue = get(key);
        // For example, put("k", null) on a missing key compares "" with "" and returns without
        // storing or notifying; a real change to a new key passes oldValue "".
        if (StringUtils.equalsSafe(oldValue, value)) {
            return;
        }

        values.put(key, value);

        for (KeyValueListener listener : keyValueListeners) {
            if (listener != null) {
                listener.onValueSet(key, value);
            }
        }

        for (ValueChangeListener listener : changeListeners) {
            if (listener != null) {
                listener.onValueChanged(key, oldValue, value);
            }
        }
    }

    /**
     * 获取参数值
     * @param key 参数名
     * @return 参数值
     */
    public String get(String key) {
        // Blank or null keys return "" instead of null, matching what put refuses to store.
        if (StringUtils.isBlank(key)) {
            return "";
        }

        String value = values.get(key);
        return value == null ? "" : value;
    }

    public interface KeyValueListener {
        void onValueSet(String key, String value);
    }

    public interface ValueChangeListener {
        void onValueChanged(String key, String oldValue, String newValue);
    }

    // The same operations under the names the conference code calls them by.

    public String b(String key) {
        return get(key);
    }

    public String getString(String key) {
        return get(key);
    }

    public String getValue(String key) {
        return get(key);
    }

    public void putValue(String key, String value) {
        put(key, value);
    }

    public void setExtInfo(Map<String, String> properties) {
        putAll(properties);
    }

    public void a(KeyValueListener listener) {
        addKeyValueListener(listener);
    }

    public void b(KeyValueListener listener) {
        removeKeyValueListener(listener);
    }

    public void addListener(ValueChangeListener listener) {
        addChangeListener(listener);
    }

    public void removeListener(ValueChangeListener listener) {
        removeChangeListener(listener);
    }

    public void addQualityListener(ValueChangeListener listener) {
        addChangeListener(listener);
    }

    public void removeQualityListener(ValueChangeListener listener) {
        removeChangeListener(listener);
    }
}
