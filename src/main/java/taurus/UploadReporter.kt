/*
 * Reports how the upload behind a file message ended: status "1000" for success, otherwise the
 * error code (for example "2120" for a server or encryption failure), with the message's ids.
 */
package taurus

import com.alibaba.wukong.im.Message

object UploadReporter {
    private const val MODULE = "im"
    private const val POINT = "file_upload_status"

    fun reportStatus(message: Message?, status: String?) {
        val dimensions = HashMap<String, String>()
        dimensions["status"] = status ?: ""
        if (message != null) {
            dimensions["messageId"] = message.messageId().toString()
            dimensions["localId"] = message.localId() ?: ""
            dimensions["cid"] = message.conversation()?.conversationId() ?: ""
        }
        StatTracker.commit(MODULE, POINT, dimensions, null)
    }
}
