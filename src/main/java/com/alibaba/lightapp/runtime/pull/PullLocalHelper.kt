/*
 * Keeps two per-user ordered collections of mini-app entries, MINE and RECENT, on disk, plus a
 * separate flush store, each in its own cache directory. In memory, a list of app ids for each
 * collection mirrors a comma-joined index entry stored in that collection's cache. Each bean is
 * stored under its own key. Writes move an id to the front of the list, rewrite the index and then
 * store the bean. Reads walk the list in order and parse each stored bean. Keys carry the current
 * uid, and most public calls check the uid first, so a user switch reloads the id lists.
 */
package com.alibaba.lightapp.runtime.pull

import com.alibaba.aether.api.Aether
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils
import com.alibaba.dingtalk.launcherbase.MainModuleInterface
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.cache.Cache
import com.alibaba.doraemon.utils.IOUtils
import com.alibaba.lightapp.runtime.feature.SwitchManager
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import com.alibaba.lightapp.runtime.pull.IMiniProgramProvider.DataType
import com.alibaba.lightapp.runtime.pull.IMiniProgramProvider.OnActionCallback
import java.util.concurrent.CopyOnWriteArrayList
import taurus.ActivityUtils

/**
 * The id lists are CopyOnWriteArrayList, so readList iterates a snapshot while other threads add
 * or remove ids.
 */
class PullLocalHelper {
    private val mMineCache : Cache = Doraemon.getArtifact("PULLMINECACHE") as Cache
    private val mRecentCache : Cache = Doraemon.getArtifact("PULLRECENTCACHE") as Cache
    private val mFlushCache : Cache = Doraemon.getArtifact("PULLFLUSHCACHE") as Cache
    /**
     * Captured at construction and compared on each checked call; every key built by buildKey
     * embeds this value.
     */
    private var mUid : Long
    private val mMineAppList : CopyOnWriteArrayList<String> = CopyOnWriteArrayList()
    private val mRecentAppList : CopyOnWriteArrayList<String> = CopyOnWriteArrayList()
    /**
     * Set only at the end of initAppIds, so readList can tell whether the background load has
     * finished.
     */
    @Volatile
    private var hasInit = false

    init {
        mUid = MainModuleInterface.getInterfaceImpl().uid
        mMineCache.setCacheDir(PULL_MINE_CACHE_DIR_NAME)
        mMineCache.setSdcardFactor(DEFAULT_CACHE_SD_FACTOR)
        mRecentCache.setCacheDir(PULL_RECENT_CACHE_DIR_NAME)
        mRecentCache.setSdcardFactor(DEFAULT_CACHE_SD_FACTOR)
        mFlushCache.setCacheDir(PULL_FLUSH_CACHE_DIR_NAME)
        mFlushCache.setSdcardFactor(DEFAULT_CACHE_SD_FACTOR)
        // With the switch on, loading runs on a new thread and the lists may still be empty when
        // the constructor returns; readList then loads them itself if hasInit is still false.
        if (SwitchManager.isFeatureOpen("ra_6030x_pull_int_opt_android")) {
            ActivityUtils.newThread("PullLocalHelper-initAppIds").start(Runnable {
                initAppIdsIfNeeded()
            })
        } else {
            initAppIds()
        }
    }

    /** Loads the id lists unless a load under the same lock has already finished. */
    @Synchronized
    private fun initAppIdsIfNeeded() {
        if (!hasInit) {
            initAppIds()
        }
    }

    @Synchronized
    private fun initAppIds() {
        mMineAppList.clear()
        val mineEntity = mMineCache.read(buildKey(DEFAULT_APPID_NAME))
        val mineAppString = IOUtils.inputStreamToString(mineEntity?.cacheData)
        // Empty pieces are skipped, and a repeated id is removed and re-added, so the later
        // occurrence wins: "a,b,,a" yields [b, a].
        val mineAppIdList = mineAppString.split(",")
        for (appid in mineAppIdList) {
            if (appid.isNotEmpty()) {
                mMineAppList.remove(appid)
                mMineAppList.add(appid)
            }
        }

        mRecentAppList.clear()
        val recentEntity = mRecentCache.read(buildKey(DEFAULT_APPID_NAME))
        val recentAppString = IOUtils.inputStreamToString(recentEntity?.cacheData)
        val recentAppIdList = recentAppString.split(",")
        for (appid in recentAppIdList) {
            if (appid.isNotEmpty()) {
                mRecentAppList.remove(appid)
                mRecentAppList.add(appid)
            }
        }
        // Runs after both lists are rebuilt from disk, so the single "0" entry is appended after
        // the stored ids.
        adaptDoraemonIfNeed()
        hasInit = true

    }

    // Keeps exactly one "0" entry, placed at the end of each list.
    private fun adaptDoraemonIfNeed() {
        while (mMineAppList.contains("0")) {
            mMineAppList.remove("0")
        }
        mMineAppList.add("0")

        while (mRecentAppList.contains("0")) {
            mRecentAppList.remove("0")
        }
        mRecentAppList.add("0")
    }

    /**
     * Flush keys go through buildKey too, so flush entries are separated per uid like the other
     * caches.
     */
    internal fun writeFlush(key : String, data : ByteArray) : Boolean{
        return mFlushCache.write(buildKey(key),data,null)
    }

    internal fun removeFlush(key : String) : Boolean{
        return mFlushCache.remove(buildKey(key))
    }

    fun readFlush(key : String) : String? {
        val entity = mFlushCache.read(buildKey(key))
        return IOUtils.inputStreamToString(entity?.cacheData)
    }


    @Throws(IllegalArgumentException::class)
    fun readList(dataType: DataType): List<MiniPullBean> {
        // Checking the uid first means a user switch reloads the id lists before any key is built.
        checkUid()
        if (SwitchManager.isFeatureOpen("ra_6030x_pull_int_opt_android") && !hasInit) {
            initAppIdsIfNeeded()
        }
        val list = ArrayList<MiniPullBean>()
        when(dataType) {
            DataType.MINE -> {
                // Order is newest first because writeData inserts at index 0. Ids whose stored
                // text is missing, fails to parse or gives an invalid bean are skipped, so the
                // result can be shorter than the id list.
                for (appId in mMineAppList.iterator()) {
                    val entity = mMineCache.read(buildKey(appId))
                    val bean = MiniPullBean.parse(IOUtils.inputStreamToString(entity?.cacheData))
                    if (bean != null && bean.isValid()) {
                        list.add(bean)
                    }
                }
            }
            DataType.RECENT -> {
                for (appId in mRecentAppList.iterator()) {
                    val entity = mRecentCache.read(buildKey(appId))
                    val bean = MiniPullBean.parse((IOUtils.inputStreamToString(entity?.cacheData)))
                    if (bean != null && bean.isValid()) {
                        list.add(bean)
                    }
                }
            }
            else -> {
                throw IllegalArgumentException("PullLocalCache.readAll cache unknown dataType: $dataType")
            }
        }
        return list
    }

    // writeData inserts each item at the front, so items are written in reverse order.
    @Throws(IllegalArgumentException::class)
    fun writeList(dataList: List<MiniPullBean>, dataType: DataType): Boolean {
        checkUid()
        var ret = false
        when(dataType) {
            DataType.MINE -> {
                // Stops at the first failed write and returns false, but items already written
                // stay written. An empty list returns false.
                for (item in dataList.reversed()) {
                    ret = writeData(item,DataType.MINE)
                    if (!ret) {
                        break
                    }
                }
            }
            DataType.RECENT -> {
                for (item in dataList.reversed()) {
                    ret = writeData(item,DataType.RECENT)
                    if (!ret) {
                        break
                    }
                }
            }
            else -> {
                MiniLogger.trace("mini_pull", TAG, "unsupported type $dataType")
                return false
            }
        }
        return ret
    }

    @Throws(IllegalArgumentException::class)
    fun writeListAsync(dataList: List<MiniPullBean>, dataType: DataType,callback : OnActionCallback<Void>? = null) {
        checkUid()
        // Off the main thread the work runs inline, so the callback fires on the caller's thread
        // before this returns.
        if (ExecutorUtils.isMainThread()) {
            Aether.getThreadService().start(TAG) {
                doWrite(dataType,dataList,callback)
            }
        } else {
            doWrite(dataType,dataList,callback)
        }
    }

    private fun doWrite(dataType: DataType,dataList: List<MiniPullBean>,callback : OnActionCallback<Void>?) {
        // Unlike writeList, every item is attempted and the result is true if any write succeeded.
        // For example, with three beans of which only the second is valid, onSuccess is called.
        val ret = when(dataType) {
            DataType.MINE -> {
                var ret = false
                for (item in dataList.reversed()) {
                    if (writeData(item,DataType.MINE)) {
                        ret = true
                    }
                }
                ret
            }
            DataType.RECENT -> {
                var ret = false
                for (item in dataList.reversed()) {
                    if (writeData(item,DataType.RECENT)) {
                        ret = true
                    }
                }
                ret
            }
            else -> {
                MiniLogger.trace("mini_pull", TAG, "unsupported type $dataType")
                callback?.onError("-1","unsupported type $dataType")
                return
            }
        }
        if (ret) {
            callback?.onSuccess(null)
        } else {
            callback?.onError("-1","writeList fail")
        }
    }

    @Throws(IllegalArgumentException::class)
    fun removeList(dataList: List<MiniPullBean>, dataType: DataType):Boolean {
        checkUid()
        var ret = false
        when(dataType) {
            DataType.MINE -> {
                // Stops at the first item whose stored entry could not be removed. Ids already
                // taken out of the list and index stay out.
                for (item in dataList.reversed()) {
                    ret = removeData(item,DataType.MINE)
                    if (!ret) {
                        break
                    }
                }
            }
            DataType.RECENT -> {
                for (item in dataList.reversed()) {
                    ret = removeData(item,DataType.RECENT)
                    if (!ret) {
                        break
                    }
                }
            }
            else -> {
                throw IllegalArgumentException("PullLocalCache.writeAll cache unknown dataType: $dataType")
            }
        }
        return ret
    }

    @Throws(IllegalArgumentException::class)
    fun removeListAsync(dataList: List<MiniPullBean>, dataType: DataType,callback : OnActionCallback<*>? = null) {
        checkUid()
        if (ExecutorUtils.isMainThread()) {
            Aether.getThreadService().start(TAG) {
                try {
                    doRemove(dataType,dataList,callback)
                } catch (e: IllegalArgumentException) {
                    MiniLogger.trace("mini_pull", TAG, "unsupported type $dataType")
                    callback?.onError("-1","unsupported type $dataType")
                }
            }
        } else {
            doRemove(dataType,dataList,callback)
        }
    }

    /**
     * Like doWrite, every item is attempted and success means at least one removal returned true.
     */
    private fun doRemove(dataType: DataType,dataList: List<MiniPullBean>,callback : OnActionCallback<*>?) {
        val ret = when(dataType) {
            DataType.MINE -> {
                var ret = false
                for (item in dataList.reversed()) {
                    if (removeData(item,DataType.MINE)) {
                        ret = true
                    }
                }
                ret
            }
            DataType.RECENT -> {
                var ret = false
                for (item in dataList.reversed()) {
                    if (removeData(item,DataType.RECENT)) {
                        ret = true
                    }
                }
                ret
            }
            else -> {
                throw IllegalArgumentException("PullLocalCache.writeAll cache unknown dataType: $dataType")
            }
        }
        if (ret) {
            @Suppress("UNCHECKED_CAST") (callback as OnActionCallback<Any?>?)?.onSuccess(null)
        } else {
            callback?.onError("-1","writeList fail")
        }
    }

    @Throws(IllegalArgumentException::class)
    fun clear(dataType: DataType): Boolean {
        // Returns the cache's clear result. For RECENT the flush cache is cleared as well, but
        // only the recent cache's result is returned. No "0" entry is re-added here, so the list
        // stays empty until the next reload.
        return when (dataType) {
            DataType.MINE -> {
                mMineAppList.clear()
                mMineCache.clear()
            }
            DataType.RECENT -> {
                mRecentAppList.clear()
                mFlushCache.clear()
                mRecentCache.clear()
            }
            else -> {
                throw IllegalArgumentException("PullLocalCache.clear cache unknown dataType: $dataType")
            }
        }
    }

    fun clearAsync(dataType: DataType,callback : OnActionCallback<Int>? = null) {
        if (ExecutorUtils.isMainThread()) {
            Aether.getThreadService().start(TAG) {
                doClear(dataType,callback)
            }
        } else {
            doClear(dataType,callback)
        }

    }

    /**
     * Unlike clear, the "0" entry is restored after clearing, so isEmpty and atLeastEmpty see the
     * same state as after a fresh load with no data.
     */
    private fun doClear(dataType: DataType, callback: OnActionCallback<Int>?) {
        when (dataType) {
            DataType.MINE -> {
                mMineAppList.clear()
                mMineCache.clear()
                adaptDoraemonIfNeed()
                callback?.onSuccess(null)
            }
            DataType.RECENT -> {
                mRecentAppList.clear()
                mFlushCache.clear()
                mRecentCache.clear()
                adaptDoraemonIfNeed()
                callback?.onSuccess(null)
            }
            else -> {
                callback?.onError("-1", "unknown type")
                MiniLogger.trace("mini_pull", TAG, "PullLocalCache.clear cache unknown dataType: $dataType")
            }
        }
    }


    /**
     * Both a successful read and has() must agree before an entry counts as present. Unknown types
     * report false.
     */
    fun has(appId: String, dataType: DataType): Boolean {
        checkUid()
        val key = buildKey(appId)
        return when(dataType) {
            DataType.MINE -> mMineCache.read(key) != null && mMineCache.has(key)
            DataType.RECENT -> mRecentCache.read(key) != null && mRecentCache.has(key)
            else -> false
        }
    }

    fun getCacheSize(dataType: DataType): Long {
        return when(dataType) {
            DataType.MINE -> mMineCache.cacheSize
            DataType.RECENT -> mRecentCache.cacheSize
            else -> 0
        }
    }

    /**
     * True when either list is empty or holds only "0". For example, mine = ["0"] and recent =
     * ["x", "0"] gives true; two lists each holding a real id give false.
     */
    fun atLeastEmpty(): Boolean {
        if (!mMineAppList.isEmpty() && !mRecentAppList.isEmpty()) {
            if (mMineAppList.size == 1 && mMineAppList.contains("0")) {

            } else if (mRecentAppList.size == 1 && mRecentAppList.contains("0")) {

            } else {
                return false
            }
        }
        return true
    }

    /**
     * True only when both lists are empty, or both hold exactly the single "0" entry. One list
     * with a real id is enough to make it false.
     */
    val isEmpty: Boolean get() {
        if (mMineAppList.isEmpty() && mRecentAppList.isEmpty()) {
            return true
        } else if (mMineAppList.size == 1 && mMineAppList.contains("0") &&
                mRecentAppList.size == 1 && mRecentAppList.contains("0")) {
            return true
        } else {
            return false
        }
    }

    @Throws(IllegalArgumentException::class)
    private fun writeData(data : MiniPullBean,dataType: DataType) : Boolean {
        // An invalid bean is rejected before the id list or index is touched.
        if (!data.isValid()) {
            MiniLogger.trace("mini_pull", TAG, "data is invalid = $data")
            return false
        }
        return when(dataType) {
            DataType.MINE -> {
                mMineAppList.remove(data.appId)
                mMineAppList.add(0,data.appId)
                // The index is rewritten before the bean is stored, and only the bean write's
                // result is returned. For example, a list [b, a, 0] given bean a becomes [a, b,
                // 0], stored as "a,b,0".
                mMineCache.write(buildKey(DEFAULT_APPID_NAME), mMineAppList.joinToString (",")
                        .toByteArray(Charsets.UTF_8), null)
                mMineCache.write(buildKey(data.appId), data.toString().
                        toByteArray(Charsets.UTF_8), null)
            }
            DataType.RECENT -> {
                mRecentAppList.remove(data.appId)
                mRecentAppList.add(0,data.appId)
                mRecentCache.write(buildKey(DEFAULT_APPID_NAME), mRecentAppList.joinToString (",")
                        .toByteArray(Charsets.UTF_8), null)

                mRecentCache.write(buildKey(data.appId), data.toString().
                        toByteArray(Charsets.UTF_8), null)
            }
            else -> {
                MiniLogger.trace("mini_pull", TAG, "unsupported type $dataType")
                false
            }
        }
    }

    @Throws(IllegalArgumentException::class)
    private fun removeData(data: MiniPullBean, dataType: DataType): Boolean {
        return when(dataType) {
            DataType.MINE -> {
                // The id leaves the list and index first; the returned value is the result of
                // removing the bean's own entry.
                mMineAppList.remove(data.appId)
                mMineCache.write(buildKey(DEFAULT_APPID_NAME), mMineAppList.joinToString (",")
                        .toByteArray(Charsets.UTF_8), null)
                mMineCache.remove(buildKey(data.appId))
            }
            DataType.RECENT -> {
                mRecentAppList.remove(data.appId)
                mRecentCache.write(buildKey(DEFAULT_APPID_NAME), mRecentAppList.joinToString (",")
                        .toByteArray(Charsets.UTF_8), null)
                mRecentCache.remove(buildKey(data.appId))
            }
            else -> {
                MiniLogger.trace("mini_pull", TAG, "unsupported type $dataType")
                false
            }
        }
    }

    private fun checkUid() {
        // On a uid change, buildKey starts using the new uid at once, so initAppIds reads that
        // user's index entries.
        if (mUid != MainModuleInterface.getInterfaceImpl().uid) {
            mUid = MainModuleInterface.getInterfaceImpl().uid
            hasInit = false
            initAppIds()
        }
    }

    private fun buildKey(originKey : String) : String{
        // For uid 42 and key "pullAppIds" this gives "42_pullAppIds_V1".
        return "${mUid}_${originKey}_$VERSION"
    }

    companion object {
        private const val PULL_MINE_CACHE_DIR_NAME = "pmcache"
        private const val PULL_RECENT_CACHE_DIR_NAME = "prcache"
        private const val PULL_FLUSH_CACHE_DIR_NAME = "pfcache"
        /**
         * The index key lives in the same cache as the beans, under the same uid prefix and
         * version suffix.
         */
        private const val DEFAULT_APPID_NAME = "pullAppIds"
        private const val VERSION = "V1"
        private const val DEFAULT_CACHE_SD_FACTOR = 0.2f
        private const val TAG = "PullLocalHelper"
    }
}
