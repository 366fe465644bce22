/*
 * Scan-result interceptor that catches download-only QR codes pointing at the tenant's share
 * address and opens them in an app chooser. It compares the scanned URL with the
 * configured share URL (matchesPath), and handleResult then opens the link and reports to the callback.
 */
package taurus

import android.content.Intent
import android.net.Uri
import com.alibaba.taurus.config.ConfigService

class DownloadInterceptor : ScanInterceptor {
    override val name: String
        get() = DownloadInterceptorNames.INTERCEPTOR_CLASS_NAME

    override val priority: Int
        get() = 10

    override fun getOrder(): Int {
        return 1
    }

    override fun matchesPath(result: String): Boolean {
        var doIntercept = false

        try {
            val configService = ServiceLocator.get<ConfigService>(ConfigService::class.java)
            var shareDomain: String? = null
            if (configService != null) {
                shareDomain = configService.getStringForKey(
                    "tenant_config", "android_app_share_url", ""
                )
            }

            var shareUri: Uri? = null
            if (shareDomain != null) {
                shareUri = Uri.parse(shareDomain)
            }
            if (shareDomain != null) {
                val scanUri = Uri.parse(result)
                val qrcodeType = scanUri.getQueryParameter("qrcodeType")
                val shareDomainUri = "${shareUri?.host}://${shareUri?.path}"
                val scanUriDomain = scanUri?.let { "${it.host}://${scanUri.path}" }
                if (shareDomainUri == scanUriDomain && qrcodeType.equals("only_download")) {
                    doIntercept = true
                }
            }
        } catch (e: Exception) {
            // Any parse or config failure is logged and leaves the result false.
            Logger.error(DownloadInterceptorNames.INTERCEPTOR_CLASS_NAME, "", e)
        }

        return doIntercept
    }

    override fun handleResult(result: String, callback: ScanCallback2, controller: ScanController) {
        val scanIntent = Intent(Intent.ACTION_VIEW)
        val scanUri = Uri.parse(result)
        scanIntent.data = scanUri
        val packageManager = AppContext.getApplication().packageManager
        val list = packageManager.queryIntentActivities(scanIntent, 65536)
        // The chooser starts and the callback reports success only when some activity can view the
        // URI; otherwise the link is answered as not handled, as the router answers one that no
        // interceptor takes.
        if (!list.isEmpty()) {
            // Started from the application context, so the chooser needs a task of its own.
            AppContext.getApplication().startActivity(
                Intent.createChooser(
                    scanIntent,
                    AppContext.getApplication().getString(R.string.taurus_user_choose_open_type)
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            callback.onResult(true, result)
        } else {
            callback.onResult(false, result)
        }
    }

    val type: Int
        get() = 3
}
