/*
 * Pooled Sink that forwards each value to an IndexedScheme together with a target object and a
 * running position. The scheme's set(target, index, value) does the actual storing, so this class
 * only counts positions. Instances come from a static pool of up to 64 through obtain and return
 * through release.
 */
package taurus;

import java.util.LinkedList;

public class IndexedWriter implements Sink {

    private static final int MAX_POOL_SIZE = 64;
    private static LinkedList<IndexedWriter> pool = new LinkedList<IndexedWriter>();
    
    private Object target;
    private IndexedScheme handler;
    private int index;
    
    public static synchronized IndexedWriter obtain(Object target, IndexedScheme handler) {
        if (pool.size() > 0) {
            return pool.remove().reset(target, handler);
        }
        return new IndexedWriter(target, handler);
    }
    
    public static synchronized void recycle(IndexedWriter collector) {
        if (pool.size() < MAX_POOL_SIZE) {
            // Clearing target and handler means pooled writers keep no references to caller
            // objects.
            pool.add(collector.reset(null, null));
        }
    }
    
    private IndexedWriter(Object target, IndexedScheme handler) {
        reset(target, handler);
    }

    private IndexedWriter reset(Object target, IndexedScheme handler) {
        this.target = target;
        this.handler = handler;
        this.index = 0;
        return this;
    }

    @Override
    public void accept(Object value) {
        // The position is used and then advanced. Starting from 0, the first value goes to index 0
        // and the second to index 1.
        handler.set(target, index++, value);
    }

    @Override
    public void skip() {
        // A skip advances the position without calling the scheme, so the following value lands
        // one index later.
        ++index;
    }
    
    public void release() {
        recycle(this);
    }
}
