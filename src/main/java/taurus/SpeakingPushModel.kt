/*
 * Standalone speaking-status payload; it does not extend ConfPushModel and so carries no push
 * header fields.
 */
package taurus

import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel
import com.alibaba.fastjson.JSONObject

class SpeakingPushModel {
    var conferenceId: String? = null

    var speakingUser: MoziConfUserModel? = null

    fun toJson(): JSONObject {
        val json = JSONObject()
        conferenceId?.let { json["conferenceId"] = it }
        // The speaking user is converted through the shared mapper and stored under
        // "WhoIsSpeaking".
        speakingUser?.let { json["WhoIsSpeaking"] = MoziModelJsonMapper.userToJson(it) }
        return json
    }
}
