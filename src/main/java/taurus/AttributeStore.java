/*
 * Adds an untyped attribute map to PropertyStore; null keys are skipped, and a null value makes
 * ConcurrentHashMap throw NullPointerException.
 */
package taurus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 自定义属性存储
 */
public class AttributeStore extends PropertyStore {
    private Map<String, Object> attributes = new ConcurrentHashMap<>();

    public void setAttribute(String key, Object value) {
        if (key != null) {
            attributes.put(key, value);
        }
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    /** An object value (callers pass (Object) to pick it over put(String, String)); read back with getAttribute. */
    public void put(String key, Object value) {
        setAttribute(key, value);
    }

    /** A string value kept with the session's statistics, as PropertyStore.put does. */
    public void putExtra(String key, String value) {
        put(key, value);
    }

    public String getValue(String key) {
        return getString(key);
    }

    /**
     * A string value: PropertyStore's, or when that is empty the text of the attribute, because the
     * meeting code reads with getString and getValue flags it stores with setAttribute (the waiting
     * room's "key_local_disable_float" and "key_local_ext_join_from_waiting", the audio talk's
     * "k_confirm_open_camera").
     */
    @Override
    public String getString(String key) {
        String value = get(key);
        Object attribute = value.isEmpty() && key != null ? getAttribute(key) : null;
        return attribute == null ? value : String.valueOf(attribute);
    }

    /** A string value that getValue reads back (PropertyStore.put). */
    public void setValue(String key, String value) {
        put(key, value);
    }
}
