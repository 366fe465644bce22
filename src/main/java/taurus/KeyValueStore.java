/*
 * String key-value storage contract shared by the preferences and SecurityGuard implementations.
 */
package taurus;

public interface KeyValueStore {
    boolean put(String key, String value);

    String get(String key, String defValue);

    void clear();

    void remove(String key);

    /** The value stored under key, or null. */
    default String get(String key) {
        return get(key, null);
    }

    /** The value stored under key, or null. */
    default String getValue(String key) {
        return get(key, null);
    }

    /** getValue under the name the gateway settings read it by. */
    default String getString(String key) {
        return getValue(key);
    }
}
