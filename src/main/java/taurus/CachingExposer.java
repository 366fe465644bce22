/*
 * Schedules exposure of keyed data on a Handler and keeps data that cannot be exposed yet in an
 * LruCache for later retries. exposeDelayed and exposeNow replace any pending task for the key and
 * post a Runnable. When it runs, the Runnable asks the subclass's canExpose, passing a copy of the
 * cached data, then either calls onExpose and drops the key from the cache, or stores the entry
 * there. A separate dataMap holds data from putData for exposeAll and flushPending. Scheduling and
 * cache calls need initialize first; while the handler is null they do nothing.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CachingExposer<ExposeKey, ExposeData> implements Exposer<ExposeKey, ExposeData> {
    public static final long DEFAULT_DELAY = 0L;
    public static final int DEFAULT_CACHE_SIZE = 8;
    /**
     * Holds at most one scheduled task per key; each entry keeps its Runnable so it can be removed
     * from the handler.
     */
    protected final Map<ExposeKey, CacheEntry<ExposeData>> pendingTasks = new HashMap<>();
    /**
     * Insertion-ordered, so exposeAll and flushPending visit keys in the order they were first
     * put.
     */
    protected final Map<ExposeKey, ExposeData> dataMap = new LinkedHashMap<>();
    protected Handler handler;
    /**
     * Holds entries whose task ran but canExpose refused, bounded by getCacheSize with least
     * recently used entries evicted.
     */
    protected LruCache<ExposeKey, CacheEntry<ExposeData>> cache;

    @Override
    public void exposeDelayed(ExposeKey key, ExposeData data, String tag) {
        // The delay comes from getDelay, 0 by default, so exposure still runs on a later handler
        // turn rather than inline.
        postExpose(key, data, tag, this.getDelay());
    }

    @Override
    public void exposeNow(ExposeKey key, ExposeData data, String tag) {
        postExpose(key, data, tag, 0L);
    }

    @Override
    public void cancelExpose(ExposeKey key, String tag) {
        this.cancelExposeAndNotify(key, tag, true);
    }

    @Override
    public void cancelExposeAndNotify(ExposeKey key, String tag, boolean notifyCancellation) {
        // The cached data is fetched before removal so onCancel can receive it; it is null when
        // the key was not cached or before initialize.
        ExposeData pendingData = this.removeCached(key, tag);
        CacheEntry<ExposeData> pendingTask = pendingTasks.remove(key);
        if (pendingTask != null && isInitialized())
            handler.removeCallbacks(pendingTask.task);
        // cancelExpose always notifies; pass false to cancel quietly.
        if (notifyCancellation) {
            onCancel(key, pendingData, tag);
        }
    }

    @Override
    public ExposeData removeCached(ExposeKey key, String tag) {
        if (!isInitialized()) return null;
        CacheEntry<ExposeData> cached = cache.remove(key);
        if (cached != null) {
            handler.removeCallbacks(cached.task);
            return cached.data;
        }
        return null;
    }

    @Override
    public void putData(ExposeKey key, ExposeData data) {
        dataMap.put(key, data);
    }

    @Override
    public void removeData(ExposeKey key, String tag) {
        dataMap.remove(key);
    }

    @Override
    public Map<ExposeKey, ExposeData> drainData() {
        // The copy is taken before clearing, so the caller owns the returned map and later putData
        // calls do not change it.
        Map<ExposeKey, ExposeData> result = new HashMap<>(this.dataMap);
        this.dataMap.clear();
        return result;
    }

    @Override
    public void exposeAll(String tag) {
        for (Map.Entry<ExposeKey, ExposeData> pendingMap : this.dataMap.entrySet()) {
            ExposeKey key = pendingMap.getKey();
            ExposeData pendingData = pendingMap.getValue();
            // Each entry is scheduled, not run, and dataMap is left unchanged.
            this.exposeDelayed(key, pendingData, tag);
        }
    }

    @Override
    public void flushPending(String tag) {
        if (!this.isInitialized()) return;
        Map<ExposeKey, ExposeData> it = this.dataMap;
        for (Map.Entry<ExposeKey, ExposeData> pendingMap : it.entrySet()) {
            ExposeKey key = pendingMap.getKey();
            ExposeData pendingData = pendingMap.getValue();
            // A task already posted for the key is removed first, so it does not run a second
            // time. Each task then runs inline on the calling thread, bypassing the handler; a
            // task that canExpose refuses lands in the cache. dataMap is not cleared.
            CacheEntry<ExposeData> pendingTask = pendingTasks.remove(key);
            if (pendingTask != null) {
                handler.removeCallbacks(pendingTask.task);
            }
            Runnable runnable = this.createRunnable(key, pendingData, tag);
            runnable.run();
        }
    }

    @Override
    public void flushCache() {
        if (!this.isInitialized()) return;
        try {
            if (cache.size() != 0) {
                // Iterating a snapshot lets the tasks from exposeNow change the cache without
                // disturbing this loop. Each entry is rescheduled with delay 0, so canExpose is
                // asked again.
                Map<ExposeKey, CacheEntry<ExposeData>> entries = cache.snapshot();
                for (Map.Entry<ExposeKey, CacheEntry<ExposeData>> next : entries.entrySet()) {
                    ExposeKey key = next.getKey();
                    ExposeData data = next.getValue().data;
                    String tag = next.getValue().tag;
                    this.exposeNow(key, data, tag);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void cancelCache() {
        if (!this.isInitialized()) return;
        if (this.cache.size() != 0) {
            Map<ExposeKey, CacheEntry<ExposeData>> entries = cache.snapshot();
            for (Map.Entry<ExposeKey, CacheEntry<ExposeData>> next : entries.entrySet()) {
                ExposeKey key = next.getKey();
                String tag = next.getValue().tag;
                // cancelExpose already drops the key from the cache and calls onCancel with its
                // data; evictAll then clears whatever is left.
                this.cancelExpose(key, tag);
            }
            this.cache.evictAll();
        }
    }

    @Override
    public void initialize() {
        // Repeated calls keep the first handler and cache.
        if (isInitialized()) return;
        this.handler = this.createHandler();
        this.cache = this.createCache();
        this.onInitialize();
    }

    @Override
    public void release() {
        if (!isInitialized()) return;
        // Only the handler is dropped, which marks the exposer uninitialized; cache, dataMap and
        // pendingTasks keep their contents.
        this.handler = null;
        onRelease();
    }

    protected Runnable createRunnable(final ExposeKey key, final ExposeData data, final String tag) {
        return new Runnable() {
            @Override
            public void run() {
                // Removed first, so a task that goes to the cache for a retry no longer counts as
                // pending.
                pendingTasks.remove(key);
                if (shouldSkip(key, data, tag)) {
                    return;
                }
                // The refused entry stores this Runnable as its task, so removeCached or a cancel
                // can later remove it from the handler.
                if (!canExpose(key, data, tag, snapshotCacheData())) {
                    // Not exposable yet; keep it cached so a later flush can retry
                    cache.put(key, new CacheEntry<>(data, tag, this));
                    return;
                }
                onExpose(key, data, tag);
                // Clears any earlier cached entry for the key, since the data has now been
                // exposed.
                removeCached(key, tag);
            }
        };
    }

    private Map<ExposeKey, ExposeData> snapshotCacheData() {
        // canExpose receives a plain copy of the cached data, so changing that map leaves the
        // cache untouched.
        Map<ExposeKey, ExposeData> map = new HashMap<>();
        for (Map.Entry<ExposeKey, CacheEntry<ExposeData>> entry : cache.snapshot().entrySet()) {
            map.put(entry.getKey(), entry.getValue().data);
        }
        return map;
    }

    protected abstract boolean canExpose(ExposeKey key, ExposeData data, String tag, Map<ExposeKey, ExposeData> currentCache);

    protected boolean shouldSkip(ExposeKey key, ExposeData data, String tag) {
        return false;
    }

    protected void onCancel(ExposeKey key, ExposeData data, String tag) {
    }

    protected void onInitialize() {
    }

    protected void onRelease() {
    }

    protected Looper getLooper() {
        // The main looper by default, so posted tasks run on the main thread.
        return Looper.getMainLooper();
    }


    protected abstract void onExpose(ExposeKey key, ExposeData data, String tag);

    protected Handler createHandler() {
        return new Handler(this.getLooper());
    }

    protected long getDelay() {
        return DEFAULT_DELAY;
    }

    protected int getCacheSize() {
        return DEFAULT_CACHE_SIZE;
    }

    protected LruCache<ExposeKey, CacheEntry<ExposeData>> createCache() {
        return new LruCache<>(this.getCacheSize());
    }

    private void postExpose(ExposeKey key, ExposeData data, String tag, long delay) {
        if (!isInitialized()) return;

        // A new request replaces a pending one for the same key. For example, two exposeDelayed
        // calls for one key 100 ms apart with a 500 ms delay run only the second, with its data
        // and tag.
        CacheEntry<ExposeData> pendingTask = pendingTasks.remove(key);
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask.task);
        }
        scheduleExpose(key, data, tag, delay);
    }

    private void scheduleExpose(ExposeKey key, ExposeData data, String tag, long delay) {
        Runnable runnable = this.createRunnable(key, data, tag);
        // Recorded before posting so cancelExposeAndNotify or a later postExpose can find the task
        // and remove it.
        pendingTasks.put(key, new CacheEntry<>(data, tag, runnable));
        handler.postDelayed(runnable, delay);
    }

    private boolean isInitialized() {
        return handler != null;
    }

    public static class CacheEntry<ExposeData> {
        ExposeData data;
        String tag;
        Runnable task;

        CacheEntry(ExposeData data, String tag, Runnable task) {
            this.data = data;
            this.tag = tag;
            this.task = task;
        }
    }
}
