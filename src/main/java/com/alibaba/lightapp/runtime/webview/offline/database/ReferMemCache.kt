/*
 * Keeps ReferObject records in a singleton in-memory map keyed by url, in front of a
 * ReferDBHelper. Reads are served only from the map. Writes update the map at once and persist
 * through background tasks, so return values reflect the map and not the database. Entries
 * persisted earlier appear only after the background load that starts on first access.
 */
package com.alibaba.lightapp.runtime.webview.offline.database

import taurus.BackgroundTaskFactory
import java.util.concurrent.ConcurrentHashMap

object ReferMemCache : IReferDataSource {
    private const val TAG = "ReferMemCache"
    private val url4MiniAppIdMap = ConcurrentHashMap<String, ReferObject>()
    private val deletedUrls = mutableSetOf<String>()
    /**
     * Set, under the deletedUrls lock, when the background load ends; deletions are recorded only
     * until then.
     */
    private var loaded = false
    /**
     * Creating this helper also registers its table listener.
     */
    internal val localDBSource: IReferDataSource = ReferDBHelper()

    init {
        // Loads the valid persisted entries into memory in the background.
        BackgroundTaskFactory.create(TAG).start(Runnable {
            for (urlObject in localDBSource.queryAll()) {
                // Persisted entries whose isValid is false are not loaded.
                if (urlObject.isValid) {
                    synchronized(deletedUrls) {
                        if (urlObject.url !in deletedUrls) {
                            url4MiniAppIdMap.putIfAbsent(urlObject.url, urlObject)
                        }
                    }
                }
            }
            synchronized(deletedUrls) {
                loaded = true
                deletedUrls.clear()
            }
        })
    }

    /**
     * The body is empty, but calling it forces the object's initialization and therefore starts
     * the background load.
     */
    fun checkInit() {}

    override fun merge(referObject: ReferObject?): Long {
        if (referObject == null) {
            return 0L
        }
        url4MiniAppIdMap[referObject.url] = referObject
        BackgroundTaskFactory.create(TAG)
                .start(ReferMemCacheMergeTask(referObject))
        // Returns 1 without waiting for the database write.
        return 1L
    }

    override fun merge(referList: List<ReferObject>?): Long {
        if (referList == null || referList.isEmpty()) {
            return 0
        }
        var result = 0L
        for (refer in referList) {
            url4MiniAppIdMap[refer.url] = refer
            // Every item is counted, whether or not it later persists.
            result++
        }
        BackgroundTaskFactory.create(TAG).start(ReferMemCacheMergeListTask(referList))
        return result
    }

    override fun query(url: String?): ReferObject? {
        return if (url == null) null else url4MiniAppIdMap[url]
    }

    override fun queryAll(): List<ReferObject> {
        return url4MiniAppIdMap.values.toList()
    }

    override fun deleteByUrl(url: String?): Int {
        if (url.isNullOrEmpty()) {
            return 0
        }
        BackgroundTaskFactory.create(TAG).start(ReferMemCacheDeleteByUrlTask(url))
        // The result reflects only whether the map held the url.
        return synchronized(deletedUrls) {
            if (!loaded) deletedUrls.add(url)
            if (url4MiniAppIdMap.remove(url) == null) 0 else 1
        }
    }

    override fun clear() {
        url4MiniAppIdMap.clear()
        BackgroundTaskFactory.create(TAG).start(ReferMemCacheClearTask())
    }
}
