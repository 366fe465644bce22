/*
 * Hears the uploads that UploadManager2 runs, each by its identifier and the web app (appId) that
 * asked for it: the start, the progress, a failure, and the success with the media id, the
 * encryption data and the size of what was uploaded.
 */
package taurus

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta

interface UploadTaskCallback {

    fun onStart(identifier: String, appId: String)

    fun onProgress(identifier: String, appId: String, current: Long, total: Long)

    fun onFailed(identifier: String, appId: String, throwable: Throwable)

    fun onSuccess(identifier: String, appId: String, mediaId: String, encryptExt: EncryptMeta, sizeBytes: Long)
}
