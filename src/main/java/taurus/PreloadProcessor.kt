/*
 * Fills the per-user web portal cache in the background when it is empty. process starts a named
 * thread and reports (false, false, intent) without waiting for it. The thread reads
 * CACHE_WORK_URL from the user's taurusWeb preferences and, if the value is empty, requests the
 * portal list. PortalListCallback then writes the portals back as a JSON string.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.web.kit.work.PortalListResultBean
import java.util.UUID

class PreloadProcessor : IntentProcessor {

    override fun getTag(): String = "PreloadProcessor"

    override fun shouldHandle(context: Context, intent: Intent): Boolean = true

    override fun getHookPoint(): String = "onlyOnCreate"

    override fun process(
        context: Context,
        intent: Intent,
        callback: (Boolean, Boolean, Intent) -> Unit
    ) {
        scheduleCacheCheck()
        callback(false, false, intent)
    }

    private fun scheduleCacheCheck() {
        ActivityUtils.newThread("checkPortalListCache").start {
            refreshPortalCache()
        }
    }

    private fun refreshPortalCache() {
        // The preferences are opened for the current user id, so each user has a separate cache.
        val preferenceStore =
                PreferenceStoreFactory.getPreferences(
                        AppContext2.getApplication(),
                        LoginManager.getInstance().getUserId(),
                        "taurusWeb",
                        false
                )
        // A missing or empty cached value triggers the request. Once a portal list is stored,
        // later launches skip the network call.
        if (TextUtils.isEmpty(preferenceStore.getString("CACHE_WORK_URL", "")) &&
                        !TextUtils.isEmpty(UUID.randomUUID().toString())
        ) {
            val bundle = Bundle()
            // Each request gets a fresh 32-character trace id: a 36-character UUID with its four
            // hyphens removed.
            bundle.putString("traceId", UUID.randomUUID().toString().replace("-", ""))
            WorkService.getPortalList(bundle, PortalListCallback(preferenceStore))
        }
    }

    class PortalListCallback(private val store: PreferenceStore3) : ResultCallback<PortalListResultBean?> {
        override fun onError(error: ErrorInfo) {
            logError(error as ErrorInfo)
        }

        override fun onSuccess(result: PortalListResultBean?) {
            savePortals(result as PortalListResultBean?)
        }

        private fun logError(error: ErrorInfo) {
            TaurusLogger4.debug(
                    "WebKitActivator",
                    "getPortalList fail, errorCode =${error.code}errorMsg =${error.message}"
            )
        }

        private fun savePortals(result: PortalListResultBean?) {
            // If the result or its portals list is null, the cache stays empty, so the next launch
            // requests the list again.
            if (result?.portals != null) {
                // apply() stores the value in memory at once and writes it to disk asynchronously.
                store.edit()
                        .putString("CACHE_WORK_URL", JSON.toJSONString(result.portals))
                        .apply()
            } else {
                TaurusLogger4.debug(
                        "WebKitActivator",
                        "getPortalList onSuccess, result.portals =$result"
                )
            }
        }
    }
}
