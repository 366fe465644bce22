/*
 * Pooled Sink that fills a caller-supplied Object[] position by position. obtain takes a collector
 * from a static pool of at most 64 or creates one. release returns it to that pool with its array
 * reference cleared, so it must not be used after release.
 */
package taurus;

import java.util.LinkedList;

public class ObjectArrayCollector implements Sink {
    
    private static final int MAX_POOL_SIZE = 64;
    private static LinkedList<ObjectArrayCollector> pool = new LinkedList<ObjectArrayCollector>();
    private Object[] array;
    private int index;

    public static synchronized ObjectArrayCollector obtain(Object[] array) {
        if (pool.size() > 0) {
            // reset sets the new array and starts the write position again at 0.
            return pool.remove().reset(array);
        }
        return new ObjectArrayCollector(array);
    }
    
    public static synchronized void recycle(ObjectArrayCollector collector) {
        if (pool.size() < MAX_POOL_SIZE) {
            // Once the pool holds 64 collectors, further recycled ones are dropped and left to
            // garbage collection.
            pool.add(collector.reset(null));
        }
    }
    
    private ObjectArrayCollector(Object[] array) {
        reset(array);
    }
    
    private ObjectArrayCollector reset(Object[] array) {
        this.array = array;
        index = 0;
        return this;
    }
    
    public Object[] getArray() {
        return array;
    }

    @Override
    public void accept(Object value) {
        // Writing past the end of the array throws ArrayIndexOutOfBoundsException.
        array[index++] = value;
    }

    @Override
    public void skip() {
        // A skipped slot keeps whatever the array already held. For a length-3 array, accept(a),
        // skip(), accept(b) fills slots 0 and 2 and leaves slot 1 unchanged.
        index++;
    }

    public void release() {
        recycle(this);
    }
}
