/*
 * Writes a failed upload as the JSON event the upload page receives: the ProgressMessage's fields
 * with the error's code and message.
 */
package taurus

import com.alibaba.fastjson.JSONObject

class ErrorEncoder(private val code: String, private val msg: String, message: ProgressMessage) : ProgressEncoder(message) {

    override fun encode(): JSONObject {
        val json = super.encode()
        json["errorCode"] = code
        json["errorMessage"] = msg
        return json
    }
}
