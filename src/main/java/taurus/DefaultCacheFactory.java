/*
 * The CacheFactory that RecyclerExposer.RecyclerBuilder uses when none is given: each exposer it
 * makes is a CachingExposer on the main thread that exposes every item (after the given delay) by
 * handing it to its source.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.Map;

public class DefaultCacheFactory<ExposeKey, ExposeData> implements CacheFactory<ExposeKey, ExposeData, CachingExposer.CacheEntry<ExposeData>> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LruCache<ExposeKey, CachingExposer.CacheEntry<ExposeData>> cache = new LruCache<>(CachingExposer.DEFAULT_CACHE_SIZE);

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public Exposer<ExposeKey, ExposeData> createExposer(ExposeSource<ExposeKey, ExposeData> source) {
        return createExposer(source, CachingExposer.DEFAULT_DELAY);
    }

    @Override
    public Exposer<ExposeKey, ExposeData> createExposer(final ExposeSource<ExposeKey, ExposeData> source, final long delay) {
        return new CachingExposer<ExposeKey, ExposeData>() {
            @Override
            protected boolean canExpose(ExposeKey key, ExposeData data, String tag, Map<ExposeKey, ExposeData> currentCache) {
                return true;
            }

            @Override
            protected void onExpose(ExposeKey key, ExposeData data, String tag) {
                source.onExpose(key, data, tag);
            }

            @Override
            protected long getDelay() {
                return delay;
            }
        };
    }

    @Override
    public LruCache<ExposeKey, CachingExposer.CacheEntry<ExposeData>> getCache() {
        return cache;
    }
}
