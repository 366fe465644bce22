/*
 * Pooled Sink that treats incoming values as alternating keys and values and puts each completed
 * pair into a caller-supplied Map. A pending key lives in key and hasKey between calls, and reset
 * clears it along with the map reference when the collector is pooled.
 */
package taurus;

import java.util.LinkedList;
import java.util.Map;

public class MapCollector implements Sink {

    private static final int MAX_POOL_SIZE = 64;
    private static LinkedList<MapCollector> pool = new LinkedList<MapCollector>();
    private Map map;
    private Object key;
    private boolean hasKey;

    public static synchronized MapCollector obtain(Map map) {
        if (pool.size() > 0) {
            return pool.remove().reset(map);
        }
        return new MapCollector(map);
    }

    public static synchronized void recycle(MapCollector collector) {
        if (pool.size() < MAX_POOL_SIZE) {
            pool.add(collector.reset(null));
        }
    }

    private MapCollector(Map map) {
        reset(map);
    }

    private MapCollector reset(Map map) {
        this.map = map;
        key = null;
        hasKey = false;
        return this;
    }

    public Map getMap() {
        return map;
    }

    @Override
    public void accept(Object value) {
        // hasKey is needed because a key can itself be null. For accept("a"), accept(1), skip(),
        // accept(2), the map gets "a" mapped to 1 and null mapped to 2.
        if (hasKey) {
            map.put(key, value);
            key = null;
            hasKey = false;
        } else {
            // After an odd number of calls, the last key stays pending and is never stored.
            key = value;
            hasKey = true;
        }
    }

    @Override
    public void skip() {
        // A skip counts as one key or value, so the key/value alternation stays in step.
        accept(null);
    }

    public void release() {
        recycle(this);
    }
}
