/*
 * Maps generated string ids to response callbacks so a later reply can find its caller. Every
 * method synchronizes on the instance, which guards both the counter and the map.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry for mapping callback IDs to ResponseCallback instances.
 */
public class CallbackRegistry {

    private int nextId = 0;
    private final Map<String, ResponseCallback2> callbacks = new HashMap<>();

    /**
     * Registers a callback and returns its generated ID.
     */
    public synchronized String register(ResponseCallback2 callback) {
        // The id is the decimal form of a counter, so ids run "0", "1", "2". clear does not reset
        // the counter, so later ids continue the sequence.
        String id = String.valueOf(nextId++);
        callbacks.put(id, callback);
        return id;
    }

    /**
     * Retrieves a callback by its ID.
     */
    public synchronized ResponseCallback2 get(String id) {
        return callbacks.get(id);
    }

    /**
     * Clears all registered callbacks.
     */
    public synchronized void clear() {
        callbacks.clear();
    }
}
