/*
 * The state of one disk upload as the upload page is told it: the upload's identifier and its
 * body (percent done, whether it has ended, and once it succeeded the media id, the encryption
 * data and the uploaded size).
 */
package taurus

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta

class ProgressMessage(val identifier: String, val body: Body) {

    class Body(
        val progress: Int,
        val finished: Boolean,
        val mediaId: String = "",
        val encryptExt: EncryptMeta? = null,
        val size: Long = 0L
    )
}
