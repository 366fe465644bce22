/*
 * Pooled Sink that appends every value to a caller-supplied List. It uses the same static pool of
 * up to 64 collectors as the other collectors, and release clears the list reference before
 * pooling.
 */
package taurus;

import java.util.LinkedList;
import java.util.List;

public class ListCollector implements Sink {

    private static final int MAX_POOL_SIZE = 64;
    private static LinkedList<ListCollector> pool = new LinkedList<ListCollector>();
    private List list;

    public static synchronized ListCollector obtain(List list) {
        if (pool.size() > 0) {
            return pool.remove().reset(list);
        }
        return new ListCollector(list);
    }

    public static synchronized void recycle(ListCollector collector) {
        if (pool.size() < MAX_POOL_SIZE) {
            // reset(null) drops the list reference, so the pool keeps no caller list alive.
            pool.add(collector.reset(null));
        }
    }

    private ListCollector(List list) {
        reset(list);
    }

    private ListCollector reset(List list) {
        this.list = list;
        return this;
    }

    public List getList() {
        return list;
    }

    @Override
    public void accept(Object value) {
        list.add(value);
    }

    @Override
    public void skip() {
        // A skipped position becomes a null element, so the list size always equals the number of
        // accept and skip calls.
        accept(null);
    }

    public void release() {
        recycle(this);
    }
}
