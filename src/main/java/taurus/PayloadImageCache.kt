/*
 * Stores downloaded payload images in a cache subdirectory, naming each file by the MD5 of its
 * media id. prefetch makes sure the directory exists. It then, on a thread pool, renames the
 * target with an ".img" suffix and registers this object with the conversation helper as the
 * session listener for that path. When a session is cancelled, the suffix is removed again by
 * renaming. Callers check getCachedFile for existence before asking for a prefetch.
 */
package taurus

import com.alibaba.dinggov.util.ThreadPool
import java.io.File

/**
 * Caches payload images on disk under the app cache directory, one file per media id.
 */
object PayloadImageCache : SessionListener() {
    private const val CACHE_DIR_NAME = "payload_img_cache"
    private const val IMG_SUFFIX = ".img"
    /**
     * Resolved once, when the object is first used, so the application context must be available
     * by then.
     */
    private val cachePath: String =AppContext2.getApplication().cacheDir!!.absolutePath + File.separator + CACHE_DIR_NAME

    fun getCachedFile(mediaId: String): File {
        val dir = File(cachePath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // Returns the path whether or not the file exists. If the file exists, the image is
        // already cached.
        return File(dir, md5Key(mediaId))
    }

    /**
     * Starts caching the media on a background thread.
     */
    fun prefetch(mediaId: String) {
        val dir = File(cachePath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val targetFile = getCachedFile(mediaId)
        // Without a conversation helper nothing is downloaded, and the call returns quietly.
        val helper = ServiceLocator2.getService(ConversationHelper::class.java) ?: return
        ThreadPool.getInstance().getExecutor().execute(ImageDownloadTask(targetFile, helper, mediaId))
    }

    override fun onCancel(path: String?) {
        val file = File(path)
        if (file.exists()) {
            val name = file.absolutePath
            // For example, ".../abc.img" is renamed back to ".../abc".
            val newName = name.replace(IMG_SUFFIX, "")
            file.renameTo(File(newName))
        }
        super.onCancel(path)
    }

    override fun onResult(path: String?, mediaId: String?) {
        super.onResult(path, mediaId)
    }

    override fun onEnd() {
        super.onEnd()
    }

    private fun md5Key(mediaId: String): String {
        return Md5Util2.md5(mediaId)
    }

    private class ImageDownloadTask(
        private val file: File,
        private val helper: ConversationHelper,
        private val mediaId: String
    ) : Runnable {
        override fun run() {
            val newFile = File(file.absolutePath + IMG_SUFFIX)
            file.renameTo(newFile)
            helper.registerListener(SessionInfo3.create(mediaId, newFile.absolutePath, ""), PayloadImageCache)
        }
    }
}
