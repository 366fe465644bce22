/*
 * Stand-in for the conference media engine's (OWT) object cache control, which no registry
 * serves: keeps the cache settings per object kind; dispose drops them and clear forgets all. The
 * engine objects that would be pooled are made by the native engine, which is not rebuilt.
 */
package owt.base.cache;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OwtCachePoolCtl implements IOwtCachePoolCtl {
    private final Map<Class<?>, OwtCacheConfig> configs = new LinkedHashMap<>();

    @Override
    public synchronized void setup(List<OwtCacheConfig> cacheConfigs) {
        if (cacheConfigs == null) {
            return;
        }
        for (OwtCacheConfig config : cacheConfigs) {
            configs.put(config.type, config);
        }
    }

    public synchronized OwtCacheConfig getConfig(Class<?> type) {
        return configs.get(type);
    }

    @Override
    public synchronized void dispose() {
        configs.clear();
    }

    @Override
    public synchronized void clear() {
        configs.clear();
    }
}
