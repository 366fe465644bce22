/*
 * The last of the external-intent processors: a link in the app's own URL scheme
 * (AppContext2.getAppScheme()) that no earlier processor took is handed to the Router, which opens
 * the page registered for it. Reports true when the Router navigated, false when it has no route
 * (nor degrade processor) for the link or failed, so the launch flow goes on as without a link.
 */
package taurus

import android.content.Context
import android.content.Intent

class DeepLinkProcessor : ExternalIntentProcessor {

    override fun canHandle(context: Context, intent: Intent): Boolean {
        val scheme = intent.data?.scheme ?: return false
        return scheme.equals(AppContext2.getAppScheme(), ignoreCase = true)
    }

    override fun handle(context: Context, intent: Intent, callback: ExternalIntentProcessor.ProcessorCallback) {
        try {
            val postcard = Router.getInstance().build(intent.data)
            if (!Router.getInstance().canNavigate(context, postcard)) {
                TaurusLogger4.debug(TAG, "no route for ${intent.data}")
                callback.onCallback(false)
                return
            }
            postcard.navigation(context)
            callback.onCallback(true)
        } catch (e: Exception) {
            TaurusLogger4.debug(TAG, "navigate to ${intent.data} failed: ${e.message}")
            callback.onCallback(false)
        }
    }

    // A choice: the lowest priority of the registered processors, so specific handlers run first.
    override fun priority(): Int = -100

    companion object {
        private const val TAG = "DeepLinkProcessor"
    }
}
