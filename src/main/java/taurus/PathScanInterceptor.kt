/*
 * Applies the same path matching as PathInterceptor but implements ScanInterceptor. A result
 * matches when Uri.parse gives a path equal to one of the paths passed to the constructors. An
 * empty result or a parse exception gives false. The final matchesPath keeps subclasses from
 * changing this.
 */
package taurus

import android.net.Uri
import android.text.TextUtils

abstract class PathScanInterceptor : ScanInterceptor {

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

    companion object {
        const val TAG = "PathScanInterceptor"
    }
}
