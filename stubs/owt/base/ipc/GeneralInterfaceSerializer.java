/*
 * Stand-in for the conference media engine's (OWT) converter for interface-typed IPC values, which
 * no registry serves. Both ends of this IPC live in one process here, so an interface object is
 * handed over as it is (and kept in the cache pool while it is in use). The types given at
 * construction are the ones it declares it may carry.
 */
package owt.base.ipc;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GeneralInterfaceSerializer implements Serializer {

    /** The objects handed over, held weakly. */
    public static class CachePool {
        private final Map<Object, Boolean> objects = new WeakHashMap<>();

        synchronized void put(Object object) {
            objects.put(object, Boolean.TRUE);
        }
    }

    private final IPCContext context;
    private final CachePool cachePool;
    private final List<Class<?>> declaredTypes;

    public GeneralInterfaceSerializer(IPCContext context, CachePool cachePool, Class<?>... declaredTypes) {
        this.context = context;
        this.cachePool = cachePool;
        this.declaredTypes = Arrays.asList(declaredTypes);
    }

    public boolean isTypeDeclared(Class type) {
        return declaredTypes.contains(type);
    }

    @Override
    public Object serialize(Object data, Type type) {
        if (data != null) {
            cachePool.put(data);
        }
        return data;
    }

    @Override
    public Object deserialize(Object data, Type type) {
        return data;
    }
}
