/*
 * Receives a crash module's collected files through onFiles, or an error code and message through
 * onError instead.
 */
package taurus

import com.alibaba.taurus.android.metax.inter.bean.FileInfo

interface CrashFileCallback {
    /**
     * onFiles
     *
     * @param fileInfos crash文件列表
     */
    fun onFiles(fileInfos: List<FileInfo>)

    /**
     * onError
     *
     * @param errorCode errorCode
     * @param errorMessage errorMessage
     */
    fun onError(errorCode: String, errorMessage: String)
}
