/*
 * Creates exposers for an ExposeSource, with or without a delay, and supplies a Handler and an
 * LruCache; ExposeHostBuilder.addZone uses the delayed createExposer.
 */
package taurus;

import android.os.Handler;
import android.util.LruCache;

public interface CacheFactory<ExposeKey, ExposeData, CacheDataType> {
    Handler getHandler();
    Exposer<ExposeKey, ExposeData> createExposer(ExposeSource<ExposeKey, ExposeData> source);

    Exposer<ExposeKey, ExposeData> createExposer(ExposeSource<ExposeKey, ExposeData> source, long delay);

    LruCache<ExposeKey, CacheDataType> getCache();
}
