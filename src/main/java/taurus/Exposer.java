/*
 * Contract for an object that schedules, caches, cancels and flushes exposure of keyed data, with
 * a tag on most calls, framed by initialize and release. CachingExposer implements it, and
 * ExposerProvider hands one out from any holder.
 */
package taurus;

import java.util.Map;

public interface Exposer<ExposeKey, ExposeData> {
    Map<ExposeKey, ExposeData> drainData();

    void putData(ExposeKey key, ExposeData data);

    void exposeDelayed(ExposeKey key, ExposeData data, String tag);

    void cancelExpose(ExposeKey key, String tag);

    void cancelExposeAndNotify(ExposeKey key, String tag, boolean notifyCancellation);

    void exposeAll(String tag);

    ExposeData removeCached(ExposeKey key, String tag);

    void flushCache();

    void exposeNow(ExposeKey key, ExposeData data, String tag);

    void flushPending(String tag);

    void cancelCache();

    void removeData(ExposeKey key, String tag);

    void initialize();

    void release();

    public interface ExposerProvider<ExposeKey, ExposeData> {
        Exposer<ExposeKey, ExposeData> getExposer();
    }
}
