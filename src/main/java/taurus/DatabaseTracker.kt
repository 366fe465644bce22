/*
 * Measures database files and reports their sizes through CertService, holding on to sizes
 * measured before that service is available. traceDbSize reports at once when it can and otherwise
 * appends to sizeEntries. registerImInitReceiver listens for the local ImInitFinish broadcast,
 * then reports and clears everything held. Held entries are flushed only if the receiver is
 * registered before that broadcast is sent.
 */
package taurus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 数据库大小统计
 */
class DatabaseTracker {

    /**
     * Copy-on-write, so the receiver can iterate while traceDbSize adds from another thread
     * without a concurrent-modification failure.
     */
    private val sizeEntries = CopyOnWriteArrayList<SizeEntry>()

    /**
     * 监听IM初始化完成，完成后上报DB大小
     */
    fun registerImInitReceiver() {
        val broadcastManager = LocalBroadcastManager.getInstance(DinggovAppContext.getApp())
        val imBroadcastRx = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Nothing is done when no entries are held.
                if ("ImInitFinish" == intent.action && !sizeEntries.isEmpty()) {
                    val certService = ServiceLocator2.getImplementation(CertService::class.java)
                    for (entry in sizeEntries) {
                        val map = HashMap<String, String>()
                        map["name"] = entry.name
                        map["size"] = entry.size
                        if (certService != null)
                            certService.reportEvent("database", DB_SIZE_KEY, map)
                    }
                    sizeEntries.clear()
                }
            }
        }
        broadcastManager.registerReceiver(imBroadcastRx, IntentFilter("ImInitFinish"))
    }

    /**
     * 统计数据库文件的大小并上报，上报服务不可用时暂存
     */
    fun traceDbSize(traceName: String, dbFileName: String) {
        try {
            val db = DinggovAppContext.getApp().getDatabasePath(dbFileName)
            // File.length gives the size in bytes, and 0 when the file does not exist, so a
            // missing database is reported as size "0" rather than failing.
            val size = db.length()
            val map = HashMap<String, String>()
            map["name"] = traceName
            map["size"] = size.toString()
            val certService = ServiceLocator2.getImplementation(CertService::class.java)
            if (certService != null) {
                certService.reportEvent("database", DB_SIZE_KEY, map)
            } else {
                // Stored as a string, in the same form the report map uses.
                sizeEntries.add(SizeEntry(traceName, size.toString()))
            }
            WorkLog.logWarn(TAG, "db $traceName size is: $size" + "B")
        } catch (t: Throwable) {
            WorkLog.logWarn(TAG, "trace db size failed!$t")
        }

    }

    class SizeEntry(val name: String, val size: String)

    companion object {
        private const val TAG = "DatabaseTracker"
        private const val DB_SIZE_KEY = "db_size"
    }
}
