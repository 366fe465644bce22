/*
 * Drops sync items whose syncId was already seen, using a bounded queue of the latest 300 ids that
 * is also saved in shared preferences per openId. It listens to SyncService2: onSyncStart removes
 * items with empty or known ids before the push is processed, and onSyncFinish adds the push's ids
 * and writes the whole queue back with the server time. load reads the stored queue once and
 * discards it if the last write is more than six hours old. init must run first, because without a
 * context getPrefs returns null and nothing is loaded or saved.
 */
package taurus

import android.content.Context
import android.content.SharedPreferences
import com.alibaba.wukong.auth.AuthService
import com.alibaba.wukong.idl.sync.models.SyncPushModel
import com.alibaba.wukong.sync.SyncType
import org.json.JSONArray
import taurus.SyncMonitor.getInstance
import taurus.TraceUploader.logEvent
import taurus.TraceUploader.logTrace
import taurus.TraceUploader.startTraceSession
import java.util.concurrent.LinkedBlockingQueue

object SyncIdManager : SyncListener {
    private const val MAX_QUEUE_SIZE = 300
    private const val EXPIRE_MILLIS = (60 * 60 * 6 * 1000).toLong() // 6小时重新过期
    private const val PREFS_PREFIX = "sync_ids_"
    private const val KEY_LAST_MODIFY_TIME = "last_modify_time"
    private const val KEY_SYNC_IDS = "sync_ids"
    private const val TAG = "ConcurrentInfoManager"

    private var initialized = false

    // App Context
    private var appContext: Context? = null

    // Sync ID Queue
    private val syncIdQueue = LinkedBlockingQueue<String>(MAX_QUEUE_SIZE)

    /**
     * Evicts the oldest id until the new one fits, so the queue keeps the 300 most recent ids
     * instead of rejecting new ones.
     */
    private fun enqueue(syncId: String) {
        while (!syncIdQueue.offer(syncId)) {
            syncIdQueue.poll()
        }
    }

    /**
     * The store name is the prefix plus the current openId, so each account keeps its own id list.
     */
    private fun getPrefs(): SharedPreferences? {
        val openId = AuthService.getInstance().openId
        val spName = PREFS_PREFIX + openId
        return appContext?.getSharedPreferences(spName, Context.MODE_PRIVATE)
    }

    private fun filterDuplicates(model: SyncPushModel?) {
        val data = model?.syncPushPackage?.data
        if (data == null) {
            getInstance().reportInternalError(SyncType.FAIL_OVER, "", "data is null")
            return
        }
        // Makes sure the stored ids are in the queue before the first duplicate check.
        load()

        val iterator = data.iterator()
        val trace = startTraceSession(TAG, "base")
        try {
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item?.syncId.isNullOrEmpty()) {
                    iterator.remove()
                    getInstance().reportInternalError(SyncType.FAIL_OVER, "", "sync id is null, filter it.")
                    continue
                }
                // Ids are only added in onSyncFinish, so two copies of an id within one push both
                // pass this check.
                if (syncIdQueue.contains(item.syncId)) {
                    iterator.remove()
                    trace.logInfo("deduplication remove syncId=${item.syncId}")
                    getInstance().reportInternalError(SyncType.FAIL_OVER, "", "sync id is dup, remove it")
                }
            }
        } finally {
            trace.endTrace()
        }

    }

    @Synchronized
    fun load() {
        if (initialized) return

        val prefs = getPrefs()
        if (prefs != null) {
            val currentTime = CommonUtils2.getServerTime()
            // 6小时重新过期
            val lastModifyTime = prefs.getLong(KEY_LAST_MODIFY_TIME, 0)
            // For example, ids written at time T are cleared once the server time passes T +
            // 21,600,000 ms.
            if (currentTime > lastModifyTime + EXPIRE_MILLIS) {
                prefs.edit().clear().apply()
            } else {
                try {
                    val str = prefs.getString(KEY_SYNC_IDS, null)
                    // A malformed stored string ends in the catch, which only logs and keeps
                    // whatever was queued up to that point.
                    val array = JSONArray(str)
                    val length = array.length()
                    for (i in 0 until length) {
                        val syncId = array.optString(i)
                        if (syncId.isNotEmpty()) {
                            syncIdQueue.add(syncId)
                        }
                    }
                } catch (e: Throwable) {
                    logEvent(TAG, "load failed=${e.message}", "base")
                }
            }
        }
        logTrace(TAG, "load mQueue.size=${syncIdQueue.size}", "base")
        // Set even when no preferences were available, so load never retries.
        initialized = true
    }

    fun init(context: Context?) {
        appContext = context
        SyncService2.addListener(this)
    }

    override fun onSyncStart(pushModel: SyncPushModel?) {
        filterDuplicates(pushModel)
    }

    override fun onSyncFinish(pushModel: SyncPushModel?) {
        val data = pushModel?.syncPushPackage?.data ?: return
        for (item in data) {
            if (item?.syncId.isNullOrEmpty()) {
                continue
            }
            enqueue(item!!.syncId)
        }
        val prefs = getPrefs()
        if (prefs != null) {
            val edit = prefs.edit()
            if (edit != null) {
                val array = JSONArray()
                // The whole queue is saved, oldest id first, not just the ids from this push.
                for (syncId in syncIdQueue) {
                    array.put(syncId)
                }
                logTrace(TAG, "save array.length=${array.length()}", "base")
                edit.putString(KEY_SYNC_IDS, array.toString())
                // Refreshing the time here restarts the six-hour window that load checks.
                edit.putLong(KEY_LAST_MODIFY_TIME, CommonUtils2.getServerTime())
                edit.apply()
            }
        }
    }
}
