/*
 * Builds the absolute paths of the disk module's local folders: the sandbox and fake sandbox go
 * under the app files dir, and the download, upload, remote-file and business-file caches go under
 * the cache dir, all below one TaurusDisk root. The paths are computed and the folders created
 * once, when the object is first accessed, so the application context must be available by then.
 * It also exposes a cleanup listener that empties every root directory reported by DiskService2 on
 * a background executor, using the recursive deleteContents.
 */
package taurus

import android.os.Build
import com.alibaba.dinggov.util.ThreadPool
import java.io.File

/**
 * <pre>
 *  File: DiskDirectories
 *  Desc: 网盘本地目录
 * </pre>
 */
object DiskDirectories {

    /**
     * 存放文件的沙箱目录
     */
    private val sandboxPath = DinggovAppContext.getApplication().filesDir!!.absolutePath + File.separator + rootDirName + File.separator + sandboxDirName

    /**
     * 假沙箱目录
     */
    val fakeSandboxPath = DinggovAppContext.getApplication().filesDir!!.absolutePath + File.separator + rootDirName + File.separator + fakeSandboxDirName

    /**
     * 存放下载文件的缓存目录
     */
    val downloadCachePath = DinggovAppContext.getApplication().cacheDir!!.absolutePath + File.separator + rootDirName + File.separator + downloadCacheDirName

    /**
     * 存放上传文件的缓存目录
     */
    val uploadCachePath = DinggovAppContext.getApplication().cacheDir.absolutePath + File.separator + rootDirName + File.separator + uploadCacheDirName

    /**
     * 远程文件下载后存放的路径
     */
    val remoteFileDownloadCachePath = DinggovAppContext.getApplication().cacheDir.absolutePath + File.separator + rootDirName + File.separator + remoteFileDownloadCacheDirName

    /**
     * 业务文件下载的缓存目录
     */
    val bizFileDownloadCachePath = DinggovAppContext.getApplication().cacheDir.absolutePath + File.separator + rootDirName + File.separator + bizFileDownloadCacheDirName

    /**
     * 远程文件的上传缓存目录
     */
    @Suppress("unused")
    val remoteFileUploadCachePath = DinggovAppContext.getApplication().cacheDir.absolutePath + File.separator + rootDirName + File.separator + remoteFileUploadCacheDirName

    /**
     * 清理时在线程池中清空各空间根目录的回调
     */
    val cleanupCallback: PageEvents.PageListener = object : PageEvents.PageListener {

        // The deletion is handed to the shared pool's executor, so onCleanup returns at once and
        // nothing waits for or reports the result.
        override fun onCleanup() {
            // 执行清理过程
            ThreadPool.getInstance().getExecutor().execute {
                val diskService = ServiceLocator2.getService(DiskService2::class.java)
                // If DiskService2 is not registered, the list is null and nothing is deleted.
                val rootPathList = diskService?.getRootSpaceIds()

                rootPathList?.forEach {
                    // Each entry is used as a directory path; only its contents are removed and
                    // the root folder itself stays. A null entry is skipped.
                    if (it != null) {
                        deleteContents(it)
                    }
                }
            }
        }
    }

    /**
     * 清空文件夹
     *
     * @param rootPath 要清空的目录
     * @return 是否删除了子目录
     */
    private fun deleteContents(rootPath: String): Boolean {
        val dir = File(rootPath)
        // A missing path or a plain file returns false without touching anything.
        if (!dir.exists() || !dir.isDirectory) {
            return false
        }
        // Becomes true only when at least one subdirectory is met, so a folder holding only plain
        // files returns false even though they were deleted.
        var result = false
        val files = dir.list()!!
        val fileLength = files.size
        // 结点清除
        for (i in 0 until fileLength) {
            // Joins parent and child without doubling the separator, e.g. "/a/" and "x" give
            // "/a/x", and "/a" and "x" also give "/a/x".
            val resultFile = if (rootPath.endsWith(File.separator)) {
                File(rootPath + files[i])
            } else {
                File(rootPath + File.separator + files[i])
            }
            if (resultFile.isFile) {
                resultFile.delete()
            }
            // A subdirectory is emptied depth first before its own delete, because File.delete
            // only removes an empty directory.
            if (resultFile.isDirectory) {
                val filePath = rootPath + File.separator + files[i]
                // The recursive call's return value is not used.
                deleteContents(filePath)
                resultFile.delete()
                result = true
            }
        }
        return result
    }

    /**
     * 根目录名
     */
    private const val rootDirName = "TaurusDisk"

    /**
     * 沙箱目录名
     */
    private const val sandboxDirName = "sandbox"

    /**
     * fake sandbox dir
     */
    private const val fakeSandboxDirName = "fake_sandbox"

    /**
     * 存放下载文件的缓存目录
     */
    private const val downloadCacheDirName = "download_cache"

    /**
     * 存放上传文件的缓存目录
     */
    private const val uploadCacheDirName = "upload_cache"

    /**
     * 存放远程文件下载的缓存目录
     */
    private const val remoteFileDownloadCacheDirName = "remote_file_download_cache"

    /**
     * 存放远程文件上传的缓存目录
     */
    private const val remoteFileUploadCacheDirName = "remote_file_upload_cache"

    /**
     * 存放业务文件下载的缓存目录
     */
    private const val bizFileDownloadCacheDirName = "biz_file_download_cache"

    // 创建上述的几个文件夹
    init {
        // The sandbox folder is created only on API level 23 and above; on older versions
        // sandboxPath is still computed but not created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val sandboxPathFile = File(sandboxPath)
            if (!sandboxPathFile.exists()) {
                sandboxPathFile.mkdirs()
            }
        }
        // mkdirs also creates missing parents such as the TaurusDisk root, and its result is not
        // checked, so a failed creation goes unnoticed.
        val fakeSandboxPathFile = File(fakeSandboxPath)
        if (!fakeSandboxPathFile.exists()) {
            fakeSandboxPathFile.mkdirs()
        }
        val downloadCachePathFile = File(downloadCachePath)
        if (!downloadCachePathFile.exists()) {
            downloadCachePathFile.mkdirs()
        }
        val uploadCachePathFile = File(uploadCachePath)
        if (!uploadCachePathFile.exists()) {
            uploadCachePathFile.mkdirs()
        }
        val remoteFileDownloadCachePathFile = File(remoteFileDownloadCachePath)
        if (!remoteFileDownloadCachePathFile.exists()) {
            remoteFileDownloadCachePathFile.mkdirs()
        }
        val remoteFileUploadCachePathFile = File(remoteFileUploadCachePath)
        if (!remoteFileUploadCachePathFile.exists()) {
            remoteFileUploadCachePathFile.mkdirs()
        }
        val bizFileDownloadCachePathFile = File(bizFileDownloadCachePath)
        if (!bizFileDownloadCachePathFile.exists()) {
            bizFileDownloadCachePathFile.mkdirs()
        }
    }
}
