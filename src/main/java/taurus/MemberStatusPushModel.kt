/*
 * Member-status push that adds a nested "moziConfMemberStatusPushModel" object, holding
 * conferenceId and the converted user list, to the base header JSON.
 */
package taurus

import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

class MemberStatusPushModel : ConfPushModel() {
    var userList: List<MoziConfUserModel>? = null

    override fun toJson(): JSONObject {
        val json = super.toJson()
        val jsonObject = JSONObject()
        // conferenceId is therefore written both at the top level by the base class and inside the
        // nested object.
        conferenceId?.let { jsonObject["conferenceId"] = it }
        val userListArray = JSONArray()
        userList?.forEach { user ->
            val jsonUser = MoziModelJsonMapper.userToJson(user)
            userListArray.add(jsonUser)
        }
        // The key is always present, and a null userList gives an empty array.
        jsonObject["userList"] = userListArray
        json["moziConfMemberStatusPushModel"] = jsonObject
        return json
    }
}
