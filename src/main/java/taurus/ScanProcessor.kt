/*
 * Takes code links that reach the app from outside (ACTION_VIEW with a link that a scan-result
 * interceptor or a whitelisted path of UrlRouter2 accepts) and handles them as if they had been
 * scanned: the page an interceptor answers with opens in the web container.
 */
package taurus

import android.content.Context
import android.content.Intent

object ScanProcessor : ExternalIntentProcessor {

    override fun canHandle(context: Context, intent: Intent): Boolean {
        if (Intent.ACTION_VIEW != intent.action) {
            return false
        }
        val url = intent.data?.toString() ?: return false
        return UrlRouter2.canRoute(url)
    }

    override fun handle(context: Context, intent: Intent, callback: ExternalIntentProcessor.ProcessorCallback) {
        val url = intent.data?.toString()
        if (url == null) {
            callback.onCallback(false)
            return
        }
        UrlRouter2.route(context, url, object : ScanCallback2 {
            override fun onResult(handled: Boolean, url: String) {
                // An interceptor turned the code into a page to go on with (one of the app's own
                // pages, or a web page such as a group's join page): it opens as route opens one.
                if (!handled && url.isNotEmpty() && UrlRouter2.openPage(context, url)) {
                    callback.onCallback(true)
                    return
                }
                callback.onCallback(handled)
            }

            override fun onFailure(error: Exception, dialogConfig: ScanDialogConfig) {
                Logger8.error(ScanConstants.SCAN_TAG, "ScanProcessor", "", error)
                callback.onCallback(false)
            }

            override fun onError(error: Exception, dialogConfig: ScanDialogConfig) {
                Logger8.error(ScanConstants.SCAN_TAG, "ScanProcessor", "", error)
                callback.onCallback(false)
            }
        })
    }
}
