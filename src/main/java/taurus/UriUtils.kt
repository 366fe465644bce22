/*
 * Rewrites one query parameter of a Uri and keeps the others.
 */
package taurus

import android.net.Uri

object UriUtils {

    /**
     * 替换 uri 中某个key的值
     *
     * @param uri Uri
     * @param key 替换的key
     * @param newValue 替换的值
     * @return 替换后的Uri
     */
    fun replaceQueryParameter(uri: Uri, key: String, newValue: String): Uri {
        val keys = uri.queryParameterNames
        val builder = uri.buildUpon().clearQuery()
        // Each name keeps only its first value, and a key that is absent is not added.
        keys.forEach {
            builder.appendQueryParameter(it, if (it == key) newValue else uri.getQueryParameter(it))
        }
        return builder.build()
    }
}
