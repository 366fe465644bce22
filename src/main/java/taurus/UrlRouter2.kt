/*
 * The scan-result router. Modules register interceptors (matched by the scanned text, run by order)
 * and whitelist the paths of their own pages; route hands a result to the first matching
 * interceptor, else opens a whitelisted or web link in the web container. startScan / open start
 * the scanner screen, which returns its text under the given result key.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

object UrlRouter2 {

    private const val TAG = "UrlRouter2"
    const val ACTION_SCAN = ScanBuildConfig.SCAN_PACKAGE + ".action.SCAN"
    const val KEY_RESULT = "key_scan_result"
    const val KEY_SCAN_TYPE = "intent_key_scan_type"
    const val KEY_FROM_CUSTOM_BUTTON = "intent_key_from_custom_button"

    /** The router itself, as Java modules reach it (UrlRouter2.router). */
    @JvmField
    val router: UrlRouter2 = this

    private val interceptors = CopyOnWriteArrayList<ScanInterceptor>()
    private val whitelist = CopyOnWriteArraySet<String>()

    fun register(interceptor: ScanInterceptor) {
        interceptors.add(interceptor)
    }

    /** Lets results on this path be opened in-app, like a whitelisted page. */
    fun register(path: String) {
        whitelist.add(path)
    }

    /** Drops the path and every path interceptor that matches it. */
    fun unregister(path: String) {
        whitelist.remove(path)
        interceptors.removeAll { (it is PathInterceptor && path in it.paths) || (it is PathScanInterceptor && path in it.paths) }
    }

    fun addWhitelist(path: String) {
        whitelist.add(path)
    }

    fun isWhitelisted(url: String): Boolean {
        val path = try { Uri.parse(url).path } catch (e: Exception) { null } ?: return false
        return path in whitelist
    }

    /**
     * Offers the result to the interceptors by ascending order (then descending priority); the first
     * that matches handles it. Without one, a whitelisted or http(s) link opens in the web container
     * and the callback gets onResult(true, url); anything else gets onResult(false, result).
     */
    fun route(context: Context, result: String, callback: ScanCallback2, controller: ScanController = object : ScanController {}) {
        val sorted = interceptors.sortedWith(compareBy<ScanInterceptor> { it.getOrder() }.thenByDescending { it.priority })
        for (interceptor in sorted) {
            val matches = try { interceptor.matchesPath(result) } catch (e: Exception) { false }
            if (matches) {
                interceptor.handleResult(result, callback, controller)
                return
            }
        }
        callback.onResult(openPage(context, result), result)
    }

    /** Opens a whitelisted or http(s) link in the web container; false when it opens nothing. */
    fun openPage(context: Context, url: String): Boolean {
        val scheme = try { Uri.parse(url).scheme?.lowercase() } catch (e: Exception) { null }
        val container = ServiceLocator2.getService(TaurusWebContainer::class.java)
        if (container == null || !(isWhitelisted(url) || scheme == "http" || scheme == "https")) {
            return false
        }
        // The container's openPage* take a mini-app id; a link opens through presentPage*.
        container.presentPageFromContext(context, url, null)
        return true
    }

    /** True when some interceptor takes the result or its path is whitelisted. */
    fun canRoute(result: String): Boolean {
        return isWhitelisted(result) || interceptors.any { try { it.matchesPath(result) } catch (e: Exception) { false } }
    }

    /**
     * Starts the scanner for a result: the scanned text comes back in onActivityResult under resultKey.
     * Returns false when the scanner screen could not be started.
     */
    fun startScan(activity: Activity?, scanType: Int, requestCode: Int, resultKey: String): Boolean {
        if (activity == null) {
            Logger8.error(ScanConstants.SCAN_TAG, TAG, "startScan without activity")
            return false
        }
        val intent = scanIntent(activity)
            .putExtra(KEY_SCAN_TYPE, scanType)
            .putExtra(KEY_RESULT, resultKey)
        if (intent.resolveActivity(activity.packageManager) == null) {
            Logger8.error(ScanConstants.SCAN_TAG, TAG, "no scanner screen")
            return false
        }
        activity.startActivityForResult(intent, requestCode)
        return true
    }

    /** Opens the scanner, whose results go through route. */
    fun open(context: Context, isFromCustomButton: Boolean = false) {
        val intent = scanIntent(context).putExtra(KEY_FROM_CUSTOM_BUTTON, isFromCustomButton)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (intent.resolveActivity(context.packageManager) == null) {
            Logger8.error(ScanConstants.SCAN_TAG, TAG, "no scanner screen")
            return
        }
        context.startActivity(intent)
    }

    private fun scanIntent(context: Context): Intent = Intent(ACTION_SCAN).setPackage(context.packageName)
}
