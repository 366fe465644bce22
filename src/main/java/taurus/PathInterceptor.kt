/*
 * Matches scan results by comparing the parsed URI path with a fixed list of paths, leaving the
 * handling to subclasses and ScanCallbackInterceptor. Both constructors fill the same paths list.
 * matchesPath is final, so every subclass matches the same way.
 */
package taurus

import android.net.Uri
import android.text.TextUtils

@Deprecated("this class is deprecated, see PathScanInterceptor instead.", ReplaceWith("PathScanInterceptor", "com.alibaba.taurus.scan.interceptor.PathScanInterceptor"))
abstract class PathInterceptor : ScanCallbackInterceptor {

    val paths = ArrayList<String>()

    override fun getOrder(): Int {
        return 1
    }

    constructor(path: String) : this(ArrayList<String>()) {
        paths.add(path)
    }

    constructor(paths: ArrayList<String>) {
        this.paths.addAll(paths)
    }

    /**
     * Url匹配的时候，对全路径上的onPath部分进行匹配
     */
    final override fun matchesPath(result: String): Boolean {
        if (TextUtils.isEmpty(result)) {
            return false
        }
        try {
            val uri = Uri.parse(result)
            return paths.any { it == uri.path }
        } catch (e: Exception) {
            Logger8.error("TAURUS_SCAN", TAG, "", e)
            return false
        }
    }


    override fun handleResult(result: String, callback: ScanCallback2, controller: ScanController) {
        super.handleResult(result, callback, controller)
    }

    companion object {
        const val TAG = "PathInterceptor"
    }
}
