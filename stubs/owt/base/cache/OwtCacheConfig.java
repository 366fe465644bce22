/*
 * Stand-in for the conference media engine's (OWT) object cache setting, which no registry
 * serves: which kind of engine object to keep for reuse, how many, and for how long (ms).
 */
package owt.base.cache;

public class OwtCacheConfig {
    public final Class<?> type;
    public final int poolSize;
    public final long keepAliveMs;

    public OwtCacheConfig(Class<?> type, int poolSize, long keepAliveMs) {
        this.type = type;
        this.poolSize = poolSize;
        this.keepAliveMs = keepAliveMs;
    }
}
