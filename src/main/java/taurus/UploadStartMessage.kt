/*
 * The answer to the upload page's uploadToDisk call: the identifier that its progress events will
 * carry, and the file's name, size and the time the upload began.
 */
package taurus

import com.alibaba.fastjson.JSONObject

class UploadStartMessage(private val identifier: String, private val data: Data) {

    class Data(val name: String, val size: Long, val startTime: Long)

    fun encode(): JSONObject {
        val json = JSONObject()
        json["identifier"] = identifier
        json["name"] = data.name
        json["size"] = data.size
        json["startTime"] = data.startTime
        return json
    }
}
