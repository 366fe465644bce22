/*
 * Write side of a key/value store: put int, string or boolean values by key, test whether a key
 * exists, and remove a key.
 */
package taurus;

public interface KeyValueStore3 {
    void putInt(String str, int i);

    void putString(String str, String str2);

    void putBoolean(String str, boolean z);

    boolean contains(String str);

    boolean removeKey(String key);
}
