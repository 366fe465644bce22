/*
 * Parsed markdown documents kept by key (a message's id), so that a message already parsed is not
 * parsed again; MdRenderCacher reads and fills it.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

public class NodeStore<T> {

    private final Map<Long, T> nodes = new HashMap<>();

    public synchronized T get(long key) {
        return nodes.get(key);
    }

    public synchronized boolean has(long key) {
        return nodes.containsKey(key);
    }

    public synchronized void put(long key, T node) {
        nodes.put(key, node);
    }

    public synchronized void clear() {
        nodes.clear();
    }
}
