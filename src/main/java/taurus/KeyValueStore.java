/*
 * String key-value storage contract shared by the preferences and SecurityGuard implementations.
 */
package taurus;

public interface KeyValueStore {
    boolean put(String key, String value);

    String get(String key, String defValue);

    void clear();

    void remove(String key);

}
