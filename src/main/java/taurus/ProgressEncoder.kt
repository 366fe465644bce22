/*
 * Writes a ProgressMessage as the JSON event the upload page receives: identifier, progress,
 * finished, and mediaId, ext (the encryption data as JSON) and size once the upload succeeded.
 */
package taurus

import com.alibaba.fastjson.JSONObject

open class ProgressEncoder(private val message: ProgressMessage) {

    open fun encode(): JSONObject {
        val json = JSONObject()
        json["identifier"] = message.identifier
        json["progress"] = message.body.progress
        json["finished"] = message.body.finished
        if (message.body.mediaId.isNotEmpty()) {
            json["mediaId"] = message.body.mediaId
            json["size"] = message.body.size
            message.body.encryptExt?.let { json["ext"] = FileSizeUtils.toEncryptMetaJson(it) }
        }
        return json
    }
}
