/*
 * Base class whose four event hooks all do nothing, so a subclass overrides only the ones it
 * needs; unlike UploadTaskCallback, none of them takes an appId.
 */
package taurus

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta

abstract class UploadCallbackAdapter {
    open fun onCreate(identifier: String) {

    }

    open fun onProgress(identifier: String, current: Long, total: Long) {

    }

    open fun onSuccess(identifier: String, mediaId: String, encryptExt: EncryptMeta, size: Long) {

    }

    open fun onError(identifier: String, e: Throwable) {

    }
}
