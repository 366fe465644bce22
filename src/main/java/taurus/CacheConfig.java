/*
 * One kind of cache directory that the storage scan knows: its id, the directory it lives in, the
 * file type it stands for, and which paths under that directory belong to it. ObjectCacheRegistry
 * indexes them; each cache (object cache, disk LRU cache, ...) describes itself in a subclass.
 */
package taurus;

public abstract class CacheConfig {

    public abstract int getId();

    public abstract String getDirPath();

    public abstract int getType();

    public abstract boolean matches(String path);
}
