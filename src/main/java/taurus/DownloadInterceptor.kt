/*
 * Scan-result interceptor that catches download-only QR codes pointing at the tenant's share
 * address and opens them in an app chooser. shouldIntercept compares the scanned URL with the
 * configured share URL, and intercept then opens the link and reports to the callback.
 */
package taurus

import android.content.Intent
import android.net.Uri
import com.alibaba.taurus.config.ConfigService

class DownloadInterceptor : ScanCallbackInterceptor {
    override fun getInterceptorName(): String {
        return DownloadInterceptorNames.INTERCEPTOR_CLASS_NAME
    }

    override fun getPriority(): Int {
        return 10
    }

    override fun shouldIntercept(result: String): Boolean {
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

    override fun intercept(result: String, callback: ScanCallback) {
        val scanIntent = Intent(Intent.ACTION_VIEW)
        val scanUri = Uri.parse(result)
        scanIntent.data = scanUri
        val packageManager = AppContext.getApplication().packageManager
        val list = packageManager.queryIntentActivities(scanIntent, 65536)
        // The chooser starts and the callback reports success only when some activity can view the
        // URI; otherwise the callback is not called.
        if (!list.isEmpty()) {
            AppContext.getApplication().startActivity(
                Intent.createChooser(
                    scanIntent,
                    AppContext.getApplication().getString(R.string.taurus_user_choose_open_type)
                )
            )
            callback.onResult(true, result)
        }
    }

    override val type: Int
        get() = 3
}
