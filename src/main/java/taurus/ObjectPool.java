/*
 * Per-class pools of reusable wrapper objects. obtain takes a wrapper from the list for the given
 * class or creates a new one. recycle returns a wrapper to the list for its object's runtime
 * class, holding up to 50 per class.
 */
package taurus;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectPool<T> {

    private static final int MAX_POOL_SIZE = 50;

    private static Map<Class<?>, LinkedList<ObjectPool>> pools = new ConcurrentHashMap<>(16);

    public T object;

    private ObjectPool() {
    }

    public static <T> ObjectPool<T> obtain(Class<T> cls) {
        if (cls == null) throw new IllegalArgumentException("cls = null");
        LinkedList<ObjectPool> list = pools.get(cls);
        if (list != null) {
            synchronized (list) {
                if (!list.isEmpty()) {
                    // A reused wrapper still holds whatever object it had when recycled, so
                    // callers set object before using it.
                    return list.removeFirst();
                }
            }
        } else {
            // Creating the empty list here is what lets recycle accept wrappers for this class
            // later; recycle never creates a list.
            pools.put(cls, new LinkedList<>());
        }
        return new ObjectPool<>();
    }

    public void recycle() {
        if (object == null) return;
        Class<?> cls = object.getClass();

        LinkedList<ObjectPool> list = pools.get(cls);
        // Lists are keyed by object.getClass(), so a subclass instance stored in a wrapper from
        // obtain(Base.class) finds no list and is not pooled.
        if (list == null || list.size() >= MAX_POOL_SIZE) return;

        synchronized (list) {
            list.add(this);
        }
    }
}
