/*
 * Process-wide store of state that a screen holds while it is put aside (for example the video
 * conference controller's state while the conference runs on), by key.
 */
package taurus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HoldCacheStore {

    private static final Map<String, Object> STORE = new ConcurrentHashMap<>();

    private HoldCacheStore() {
    }

    public static void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            STORE.remove(key);
        } else {
            STORE.put(key, value);
        }
    }

    /** The value held under key, or null. */
    public static Object get(String key) {
        return key == null ? null : STORE.get(key);
    }

    public static void remove(String key) {
        if (key != null) {
            STORE.remove(key);
        }
    }
}
