/*
 * A key-value store of the account module, opened per configuration through AccountManager: text
 * and boolean values by key, with a default for missing keys.
 */
package taurus;

public interface GrayDatabase {

    String get(String key, String defaultValue);

    void put(String key, String value);

    boolean getBoolean(String key, boolean defaultValue);

    void putBoolean(String key, boolean value);

    void remove(String key);

    void clear();

    default String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    default void putString(String key, String value) {
        put(key, value);
    }
}
