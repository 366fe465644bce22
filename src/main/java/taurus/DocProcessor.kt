/*
 * Opens documents that other apps hand over with ACTION_VIEW (a file:// or content:// link to a
 * pdf, doc, xls, ppt ... file). It accepts the intent when the document opener can open the file's
 * type; content links are first copied into the cache, then the opener shows the local file.
 */
package taurus

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.alibaba.taurus.docinterface.Document
import java.io.File

object DocProcessor : ExternalIntentProcessor {

    private const val TAG = "DocProcessor"
    private const val CACHE_DIR = "external_docs"

    override fun canHandle(context: Context, intent: Intent): Boolean {
        if (Intent.ACTION_VIEW != intent.action) {
            return false
        }
        val uri = intent.data ?: return false
        if (uri.scheme != ContentResolver.SCHEME_FILE && uri.scheme != ContentResolver.SCHEME_CONTENT) {
            return false
        }
        val type = documentType(context, uri, intent.type) ?: return false
        return DocumentManager.getInstance().opener.canOpen(Document(type, uri.toString()))
    }

    override fun handle(context: Context, intent: Intent, callback: ExternalIntentProcessor.ProcessorCallback) {
        val uri = intent.data
        try {
            val type = if (uri == null) null else documentType(context, uri, intent.type)
            val path = if (uri == null || type == null) null else localPath(context, uri, type)
            if (path == null) {
                callback.onCallback(false)
                return
            }
            DocumentManager.getInstance().opener.openDocument(context, Document(type, path))
            callback.onCallback(true)
        } catch (e: Exception) {
            TaurusLogger4.logThrowable(TAG, "open external document failed", e)
            callback.onCallback(false)
        }
    }

    /** The lower-case extension of the file name, else the one of the intent's MIME type. */
    private fun documentType(context: Context, uri: Uri, mimeType: String?): String? {
        val name = fileName(context, uri)
        if (name != null && name.lastIndexOf('.') > 0) {
            return name.substring(name.lastIndexOf('.') + 1).lowercase()
        }
        val mime = mimeType ?: context.contentResolver.getType(uri) ?: return null
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)?.lowercase()
    }

    private fun fileName(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0)
                }
            }
        }
        return uri.lastPathSegment
    }

    private fun localPath(context: Context, uri: Uri, type: String): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            return uri.path
        }
        val input = context.contentResolver.openInputStream(uri) ?: return null
        var name = File(fileName(context, uri) ?: "document").name
        if (!name.lowercase().endsWith(".$type")) {
            name = "$name.$type"
        }
        val target = File(File(context.cacheDir, CACHE_DIR), name)
        FileCopier.copy(input, target)
        return target.absolutePath
    }
}
