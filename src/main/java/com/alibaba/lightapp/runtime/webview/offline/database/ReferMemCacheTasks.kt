/*
 * The background writes of ReferMemCache: each task carries one change the cache has already
 * applied in memory through to its database source (ReferDBHelper).
 */
package com.alibaba.lightapp.runtime.webview.offline.database

internal class ReferMemCacheMergeTask(private val referObject: ReferObject) : Runnable {
    override fun run() {
        ReferMemCache.localDBSource.merge(referObject)
    }
}

internal class ReferMemCacheMergeListTask(private val referList: List<ReferObject>) : Runnable {
    override fun run() {
        ReferMemCache.localDBSource.merge(referList)
    }
}

internal class ReferMemCacheDeleteByUrlTask(private val url: String) : Runnable {
    override fun run() {
        ReferMemCache.localDBSource.deleteByUrl(url)
    }
}

internal class ReferMemCacheClearTask : Runnable {
    override fun run() {
        ReferMemCache.localDBSource.clear()
    }
}
