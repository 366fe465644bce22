/*
 * Opens the conference report page in a mini app, passing uid and cid as URL-encoded JSON in the
 * bizInfo query parameter. Without a context it falls back to the current foreground activity from
 * the Doraemon lifecycle monitor.
 */
package taurus

import android.app.Activity
import android.content.Context
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.lifecycle.LifecycleMonitor
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import org.json.JSONObject

object ReportLauncher {

    private const val APP_ID = "YOUR_MINI_APP_ID"

    @JvmStatic
    fun openReportPage(
        context: Context?,
        uid: String?,
        cid: String?
    ) {
        val bizInfo = JSONObject()
        // With org.json, putting a null value removes the key, so a null uid or cid is simply
        // absent from bizInfo.
        bizInfo.put("uid", uid)
        bizInfo.put("cid", cid)

        try {
            val encoded = URLEncoder.encode(bizInfo.toString(), "UTF-8")
            openPage(context, "page/report/reportIndex/reportIndex?source=Conference&bizInfo=$encoded")
        } catch (ignored: UnsupportedEncodingException) {
        }
    }

    private fun openPage(
        context: Context?,
        url: String?
    ) {
        LightAppUtils.openMiniApp2(
            context ?: foregroundActivity,
            APP_ID,
            null,
            url
        )
    }

    private val foregroundActivity: Activity?
        get() = (Doraemon.getArtifact("LIFECYCLE") as LifecycleMonitor).foregroundTopActivity
}
