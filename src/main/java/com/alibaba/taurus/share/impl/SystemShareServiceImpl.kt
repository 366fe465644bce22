/*
 * Shares through the system: an ACTION_SEND intent with a file URI or a text, aimed at one app's
 * package or offered in the system chooser. A registered ShareAppResolver that knows the package
 * takes the intent instead of the system.
 */
package com.alibaba.taurus.share.impl

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import taurus.ShareAppResolver
import taurus.ShareChannel

class SystemShareServiceImpl(context: Context) : ShareChannel {

    private val context: Context = if (context is Application) context else context.applicationContext

    private val resolvers = mutableListOf<ShareAppResolver>()

    override fun share(uri: Uri, mimeType: String, packageName: String?) {
        send(packageName, streamIntent(uri, mimeType), null)
    }

    override fun share(packageName: String, uri: Uri, mimeType: String, title: String?) {
        send(packageName, streamIntent(uri, mimeType), title)
    }

    override fun shareText(text: String, packageName: String?) {
        send(packageName, textIntent(text), null)
    }

    override fun shareText(packageName: String, text: String, title: String?) {
        send(packageName, textIntent(text), title)
    }

    override fun queryResolveInfos(type: String): List<ResolveInfo> {
        val intent = Intent(Intent.ACTION_SEND).setType(type)
        return context.packageManager.queryIntentActivities(intent, 0)
    }

    override fun canShareTo(packageName: String, mineType: String): Boolean {
        return queryResolveInfos(mineType).any { it.activityInfo?.packageName == packageName }
    }

    override fun registerResolver(resolver: ShareAppResolver) {
        if (!resolvers.contains(resolver)) {
            resolvers.add(resolver)
        }
    }

    private fun streamIntent(uri: Uri, mimeType: String): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = mimeType
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return intent
    }

    private fun textIntent(text: String): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        return intent
    }

    // A resolver that knows the package takes the intent; otherwise the system starts the app, or
    // its chooser when a title is given or no package is named.
    private fun send(packageName: String?, intent: Intent, title: String?) {
        val resolver = if (packageName == null) null else resolvers.firstOrNull { it.isPackageInstalled(packageName) }
        if (resolver != null && packageName != null) {
            if (title == null) {
                resolver.shareToApp(packageName, listOf(intent))
            } else {
                resolver.shareToAppChooser(packageName, listOf(intent))
            }
            return
        }
        if (packageName != null) {
            intent.setPackage(packageName)
        }
        val start = if (packageName == null || title != null) Intent.createChooser(intent, title) else intent
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(start)
    }
}
