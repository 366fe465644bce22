/*
 * Holds the suffix used for download files and hashSalt, which returns the MD5 of the given string
 * through MD5Util.
 */
package taurus

/**
 * <pre>
 *  File: DownloadNames
 *  Desc: 下载文件命名
 * </pre>
 */
class DownloadNames {

    companion object DownloadNamesCompanion {
        /**
         * 下载文件后缀
         */
        const val downloadSuffix = ".download"

        fun hashSalt(salt: String): String {
            return MD5Util.md5(salt)
        }
    }

}
