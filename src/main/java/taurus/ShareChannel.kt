/*
 * Shares a URI or text, optionally aimed at a package and given a title, looks up resolve infos
 * for a type, tests whether a package accepts a type, and registers a ShareAppResolver.
 */
package taurus

import android.content.pm.ResolveInfo
import android.net.Uri

interface ShareChannel : ShareMarker {
    fun share(uri: Uri, mimeType: String, packageName: String? = null)
    fun queryResolveInfos(type: String): List<ResolveInfo>
    fun shareText(text: String, packageName: String? = null)
    fun registerResolver(resolver: ShareAppResolver)
    fun shareText(packageName: String, text: String, title: String? = null)
    fun share(packageName: String, uri: Uri, mimeType: String, title: String? = null)
    fun canShareTo(packageName: String, mineType: String): Boolean
}
