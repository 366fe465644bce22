/*
 * Stand-in for the conference media engine's (OWT) object cache control, which no registry serves.
 */
package owt.base.cache;

import java.util.List;

public interface IOwtCachePoolCtl {
    void setup(List<OwtCacheConfig> cacheConfigs);

    void dispose();

    void clear();
}
