/*
 * Flattens conference SDK models (users, permission entries, conference info) into fastjson
 * JSONObject trees keyed by the model property names. Each top-level converter builds a fresh
 * object and routes every property through a small put helper. The helpers leave a key out
 * entirely when its value is null, so consumers must treat "missing" and "null" the same way.
 * Nested user lists recurse through userToJson, while other nested values are stored as the
 * objects themselves and serialized later by fastjson. The mapper holds no state, so calls can run
 * in any order.
 */
package taurus

import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziPermissionInfoModel
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

object MoziModelJsonMapper {
    /**
     * Builds one user object. Each key appears only when its property is non-null, so a user with
     * only userId and nick set produces a two-key object.
     */
    fun userToJson(userModel: MoziConfUserModel): JSONObject {
        val json = JSONObject()
        putIfNotNull(json, "userId", userModel.userId)
        putIfNotNull(json, "nick", userModel.nick)
        putIfNotNull(json, "role", userModel.role)
        putIfNotNull(json, "extInfo", userModel.extInfo)
        putIfNotNull(json, "attendStatus", userModel.attendStatus)
        putIfNotNull(json, "subStatus", userModel.subStatus)
        putIfNotNull(json, "rejectDescription", userModel.rejectDescription)
        putIfNotNull(json, "cameraStatus", userModel.cameraStatus)
        putIfNotNull(json, "micStatus", userModel.micStatus)
        putIfNotNull(json, "participantId", userModel.participantId)
        putIfNotNull(json, "deviceId", userModel.deviceId)
        putIfNotNull(json, "startTimestamp", userModel.startTimestamp)
        putIfNotNull(json, "protocol", userModel.protocol)
        putIfNotNull(json, "protocolVersion", userModel.protocolVersion)
        putIfNotNull(json, "uidDomain", userModel.uidDomain)
        putIfNotNull(json, "deviceType", userModel.deviceType)
        putIfNotNull(json, "avatarMediaId", userModel.avatarMediaId)
        putIfNotNull(json, "recordStatus", userModel.recordStatus)
        putIfNotNull(json, "pdpCode", userModel.pdpCode)
        // A null list drops the key, while an empty list still produces an empty JSON array.
        putStringList(json, "rangPlatforms", userModel.rangPlatforms)
        // Permission entries keep their map keys, and the values are stored as model objects
        // rather than passed through permissionInfoToJson.
        putPermissionMap(json, "userPermissionInfos", userModel.userPermissionInfos)
        putIfNotNull(json, "screenSharingStatus", userModel.screenSharingStatus)
        putIfNotNull(json, "outerAppUidDomain", userModel.outerAppUidDomain)
        putIfNotNull(json, "lastModifyTime", userModel.lastModifyTime)
        putIfNotNull(json, "groupType", userModel.groupType)
        putIfNotNull(json, "cameraStreamId", userModel.cameraStreamId)
        putIfNotNull(json, "micStreamId", userModel.micStreamId)
        putIfNotNull(json, "cameraStreamInfo", userModel.cameraStreamInfo)
        putIfNotNull(json, "audioSharingStatus", userModel.audioSharingStatus)
        return json
    }

    /**
     * Produces a flat object of up to four keys, skipping any null ones.
     */
    fun permissionInfoToJson(permissionInfoModel: MoziPermissionInfoModel): JSONObject {
        val json = JSONObject()
        putIfNotNull(json, "permissionKey", permissionInfoModel.permissionKey)
        putIfNotNull(json, "state", permissionInfoModel.state)
        putIfNotNull(json, "subState", permissionInfoModel.subState)
        putIfNotNull(json, "stateDescription", permissionInfoModel.stateDescription)
        return json
    }

    /**
     * Only userList is expanded into per-user JSON. Maps such as licenseMap and sysMsgMap, and
     * extInfo, go in as the values themselves.
     */
    fun confInfoToJson(confInfoModel: MoziConfInfoModel): JSONObject {
        val json = JSONObject()
        putIfNotNull(json, "conferenceId", confInfoModel.conferenceId)
        // Each element goes through userToJson, so nested users follow the same null-skipping
        // rule.
        putUserList(json, "userList", confInfoModel.userList)
        putIfNotNull(json, "title", confInfoModel.title)
        putIfNotNull(json, "startTime", confInfoModel.startTime)
        putIfNotNull(json, "confDuration", confInfoModel.confDuration)
        putIfNotNull(json, "confType", confInfoModel.confType)
        putIfNotNull(json, "bizType", confInfoModel.bizType)
        putIfNotNull(json, "extInfo", confInfoModel.extInfo)
        putIfNotNull(json, "status", confInfoModel.status)
        putIfNotNull(json, "groupAvatarId", confInfoModel.groupAvatarId)
        putIfNotNull(json, "mediaStatus", confInfoModel.mediaStatus)
        putIfNotNull(json, "acceptTime", confInfoModel.acceptTime)
        putIfNotNull(json, "endTime", confInfoModel.endTime)
        putIfNotNull(json, "lockStatus", confInfoModel.lockStatus)
        putIfNotNull(json, "roomCode", confInfoModel.roomCode)
        putIfNotNull(json, "pstnNum", confInfoModel.pstnNum)
        putIfNotNull(json, "conversationId", confInfoModel.conversationId)
        putIfNotNull(json, "licenseMap", confInfoModel.licenseMap)
        putIfNotNull(json, "sysMsgMap", confInfoModel.sysMsgMap)
        putIfNotNull(json, "confProtocolVersion", confInfoModel.confProtocolVersion)
        putIfNotNull(json, "globalConfigVersion", confInfoModel.globalConfigVersion)
        putIfNotNull(json, "lastModifyTime", confInfoModel.lastModifyTime)
        putIfNotNull(json, "mediaStatusLastModifyTime", confInfoModel.mediaStatusLastModifyTime)
        return json
    }

    /**
     * Null values are skipped rather than written as JSON null. Non-null values are put by
     * reference, not copied.
     */
    fun putIfNotNull(jsonObject: JSONObject, key: String, value: Any?) {
        value?.let { jsonObject[key] = it }
    }

    /**
     * Copies the elements into a new JSONArray, so later changes to the source list do not show up
     * in the JSON.
     */
    fun putStringList(jsonObject: JSONObject, key: String, value: List<String>?) {
        value?.let { list ->
            val array = JSONArray()
            list.forEach { array.add(it) }
            jsonObject[key] = array
        }
    }

    /**
     * Copies the entries into a new JSONObject under the same keys, and the whole key is left out
     * when the map is null.
     */
    fun putPermissionMap(
        jsonObject: JSONObject,
        key: String,
        value: Map<String, MoziPermissionInfoModel>?,
    ) {
        value?.let { map ->
            val mapJson = JSONObject()
            map.forEach { entry ->
                mapJson[entry.key] = entry.value
            }
            jsonObject[key] = mapJson
        }
    }

    /**
     * A null list leaves the key out, and an empty list gives an empty array.
     */
    fun putUserList(
        jsonObject: JSONObject,
        key: String,
        value: List<MoziConfUserModel>?,
    ) {
        value?.let { list ->
            val array = JSONArray()
            list.forEach { array.add(userToJson(it)) }
            jsonObject[key] = array
        }
    }

    /**
     * Null input returns null without parsing. Otherwise the string is parsed as a JSON object and
     * its "external_url" string is returned, which is null when that key is absent.
     */
    fun getExternalUrl(str: String?): String? {
        if (str == null) return null
        return JSONObject.parseObject(str).getString("external_url")
    }
}
