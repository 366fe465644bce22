/*
 * Single in-memory string store backed by a ConcurrentHashMap, with nothing persisted. Ints and
 * booleans are stored as their String.valueOf text: putInt("k", 5) stores "5".
 */
package taurus;

import java.util.concurrent.ConcurrentHashMap;

public class MemoryKeyValueStore implements KeyValueStore3 {

    private static MemoryKeyValueStore INSTANCE = new MemoryKeyValueStore();

    ConcurrentHashMap<String, String> store = new ConcurrentHashMap<>();

    private MemoryKeyValueStore() {
    }

    public static MemoryKeyValueStore getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live map, so changes made through it alter the store directly.
     */
    public ConcurrentHashMap<String, String> getStore(){
        return store;
    }

    @Override
    public void putString(String key, String value) {
        // ConcurrentHashMap throws NullPointerException for a null key or value.
        store.put(key,value);
    }

    @Override
    public void putInt(String key, int value) {
        store.put(key, String.valueOf(value));
    }

    @Override
    public void putBoolean(String key, boolean value) {
        store.put(key, String.valueOf(value));
    }

    @Override
    public boolean contains(String key) {
        return store.remove(key) == null ? false : true;
    }

    @Override
    public boolean removeKey(String key) {
        return store.containsKey(key);
    }

}
