/*
 * Opens web links that other apps hand over (ACTION_VIEW with an http or https url) in the app's
 * own web container, after the processors of particular links have left it. Without the container
 * the intent is left to the next processor.
 */
package taurus

import android.content.Context
import android.content.Intent

object WebAppProcessor : ExternalIntentProcessor {

    private const val TAG = "WebAppProcessor"

    override fun canHandle(context: Context, intent: Intent): Boolean {
        if (Intent.ACTION_VIEW != intent.action) {
            return false
        }
        val scheme = intent.data?.scheme?.lowercase() ?: return false
        return scheme == "http" || scheme == "https"
    }

    override fun handle(context: Context, intent: Intent, callback: ExternalIntentProcessor.ProcessorCallback) {
        val container = ServiceLocator2.getService(TaurusWebContainer::class.java)
        val url = intent.data?.toString()
        if (container == null || url == null) {
            callback.onCallback(false)
            return
        }
        try {
            // The container's openPage* take a mini-app id; a link opens through presentPage*.
            container.presentPageFromContext(context, url, null)
            callback.onCallback(true)
        } catch (e: Exception) {
            TaurusLog.logErrorWithThrowable(TAG, "open web link failed", e)
            callback.onCallback(false)
        }
    }

    // A choice: a fallback for any web link, so that the processors of particular links (the push
    // entrance, scanned codes) registered after it are asked first.
    override fun priority(): Int = -100
}
