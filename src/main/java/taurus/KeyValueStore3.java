/*
 * Write side of a key/value store: put int, string or boolean values by key, test whether a key
 * exists, and remove a key.
 */
package taurus;

public interface KeyValueStore3 {
    void putInt(String key, int value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    boolean contains(String key);

    boolean removeKey(String key);
}
