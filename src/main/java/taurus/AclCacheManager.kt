/*
 * Caches ACL bytes as files in an ACL_CACHE folder under the app files dir, one file per user and
 * app, named by the MD5 of their ids. getAcl returns the cached bytes, or on a miss asks
 * AclService to create an ACL and writes a successful result through saveAcl. clearCache deletes
 * every cached file.
 */
package taurus

import java.io.File

/**
 * UID级缓存ACL
 */
object AclCacheManager {
    private const val logTag = "AclCacheManager"
    private val aclCacheDir: String
    private const val aclCacheDirName = "ACL_CACHE"

    init {
        aclCacheDir = DinggovAppContext.getApplication().filesDir.absolutePath.plus(File.separator).plus(aclCacheDirName)
    }

    fun getAcl(userId: String, appId: String): ByteArray? {
        val fileName = buildCacheFileName(userId, appId)
        val file = File(aclCacheDir + File.separator + fileName)
        return if (file.exists()) {
            Logger12.info(logTag, "acl cached, so we won't request createAcl")
            try {
                file.readBytes()
            } catch (e: Exception) {
                Logger12.error(logTag, "acl cache is broken, so delete it", e)
                file.delete()
                null
            }
        } else {
            Logger12.info(logTag, "acl not cached, so we will request createAcl")
            val aclService = ServiceLocator2.getService(AclService::class.java)
            val aclResponse = aclService!!.createAcl(appId, false, arrayListOf(), null)
            // A non-zero response code returns null and caches nothing.
            return if (aclResponse.code == 0) {
                saveAcl(userId, appId, aclResponse.result)
                aclResponse.result
            } else {
                null
            }
        }
    }

    fun saveAcl(userId: String, appId: String, acl: ByteArray) {
        val destDir = File(aclCacheDir)
        if (!destDir.exists()) {
            destDir.mkdirs()
        }
        val fileName = buildCacheFileName(userId, appId)
        val outFile = File(aclCacheDir + File.separator + fileName)
        // The old file is deleted and recreated so the new bytes fully replace it.
        if (outFile.exists()) {
            outFile.delete()
            Logger12.warn(logTag, "acl is cached already, so we delete it first")
        }
        outFile.createNewFile()
        outFile.writeBytes(acl)
    }

    fun clearCache(): Boolean {
        var state = true
        val cacheDir = File(aclCacheDir)
        if (cacheDir.exists()) {
            val files = cacheDir.listFiles()
            if (files != null) {
                for (file in files) {
                    // The result reflects only the last delete attempted; it stays true when the
                    // folder is missing or empty.
                    state = file.delete()
                }
            }
        }

        return state
    }

    private fun buildCacheFileName(userId: String, appId: String): String {
        // The ids are concatenated before hashing, e.g. "u1" and "dingdisk" hash the string
        // "u1dingdisk".
        return MD5Util.md5(userId + appId)
    }
}
