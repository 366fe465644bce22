/*
 * Builds the nested request models for the annotation service and converts local values to and
 * from the formats it uses. Every call starts from getCurrentUser. Its IDs go into
 * buildUserRequest, which wraps a fresh MoziBaseRequest carrying a random request ID and a
 * boot-relative timestamp. Channel, participant and annotation requests then wrap that user
 * request, so each outgoing request carries its own new ID. The start, stop and update methods
 * look up MoziAnnotationAppI through ServiceFactory and pass the caller's callback straight to it.
 * The other helpers parse JSON arrays, build JSON strings and map enum ordinals and colors.
 */
package taurus

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.dingtalk.mzwa.idl.model.MoziAnnotationCommonRequest
import com.alibaba.dingtalk.mzwa.idl.model.MoziAnnotationCommonResponse
import com.alibaba.dingtalk.mzwa.idl.model.MoziAnnotationRequest
import com.alibaba.dingtalk.mzwa.idl.model.MoziAnnotationSettingsModel
import com.alibaba.dingtalk.mzwa.idl.model.MoziAnnotationStartRequest
import com.alibaba.dingtalk.mzwa.idl.model.MoziAnnotationUpdateSettingRequest
import com.alibaba.dingtalk.mzwa.idl.model.base.MoziBaseRequest
import com.alibaba.dingtalk.mzwa.idl.model.base.MoziBaseSessionModel
import com.alibaba.dingtalk.mzwa.idl.model.base.MoziCommonResponse
import com.alibaba.dingtalk.mzwa.idl.model.base.MoziUserModel
import com.alibaba.dingtalk.mzwa.idl.model.base.MoziUserRequest
import com.alibaba.dingtalk.mzwa.idl.model.channel.MoziChannelRequest
import com.alibaba.dingtalk.mzwa.idl.model.message.MoziBaseMessageModel
import com.alibaba.dingtalk.mzwa.idl.model.participant.MoziParticipantRequest
import com.alibaba.dingtalk.mzwa.idl.service.MoziAnnotationAppI
import com.alibaba.dingtalk.mzwa.idl.service.MoziMessageAdminI
import com.alibaba.dingtalk.mzwa.idl.service.MoziParticipantAdminI
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wukong.WKManager
import com.alibaba.wukong.auth.AuthService
import com.dingtalk.mzwa.api.MzwaDefs
import com.selrovel.idl.client.ServiceFactory
import java.util.ArrayList
import java.util.UUID

/**
 * Mzwa 工具类
 */
object MzwaUtil {

    private const val TAG = "MzwaUtil"

    /**
     * 颜色缩放比例
     */
    private const val COLOR_SCALE = 255f

    /**
     * 启动批注
     */
    fun startAnnotation(
        annotationId: String,
        uniqueId: String,
        confId: String,
        sharerUid: String,
        sharerPid: String,
        onlySharerAnnotate: Boolean,
        options: Map<String, String>,
        attributes: Map<String, String>,
        callback: RequestCallback<MoziAnnotationCommonResponse>,
    ) {
        // If ServiceFactory yields no service, the method returns at once and the callback is
        // never invoked. The same holds for stopAnnotation and updateAnnotationSetting.
        val service = getAnnotationAppService() ?: return
        val request = MoziAnnotationStartRequest()
        // The requesting user is whoever is signed in now, not the sharer. The sharer is described
        // separately below from the caller's uid and pid.
        request.request = buildUserRequest(getCurrentUser())
        val sharer = MoziBaseSessionModel()
        val sharerUser = MoziUserModel()
        // The sharer gets the same AnnotationManager.appId as the requesting user, read at call
        // time.
        sharerUser.appId = AnnotationManager.appId
        sharerUser.userId = sharerUid
        sharer.user = sharerUser
        sharer.sessionId = ""
        // confId fills both the sharer session's meetingId and the request's own meetingId.
        sharer.meetingId = confId
        sharer.participantId = sharerPid
        request.currentSharer = sharer
        request.annotationId = annotationId
        request.uniqueId = uniqueId
        request.meetingId = confId
        // Only onlySharerAnnotate and the options map go into settings. The attributes map travels
        // separately on the request itself.
        val settings = MoziAnnotationSettingsModel()
        settings.onlySharerAnnotate = onlySharerAnnotate
        settings.options = options
        request.settings = settings
        request.attributes = attributes
        service.start(request, callback)
    }

    /**
     * 停止批注
     */
    fun stopAnnotation(annotationId: String, callback: RequestCallback<MoziCommonResponse>) {
        val service = getAnnotationAppService() ?: return
        val request = MoziAnnotationCommonRequest()
        // Stop sends only the annotation ID plus the current user's identity; no meeting ID is
        // included.
        request.request = buildAnnotationRequest(annotationId, getCurrentUser())
        service.stop(request, callback)
    }

    /**
     * 更新批注配置
     */
    fun updateAnnotationSetting(
        annotationId: String,
        meetingId: String,
        type: Int,
        action: String,
        options: Map<String, String>,
        callback: RequestCallback<MoziCommonResponse>,
    ) {
        val service = getAnnotationAppService() ?: return
        val request = MoziAnnotationUpdateSettingRequest()
        // Unlike stop, the update request also carries type, action, options and meetingId beside
        // the annotation request.
        request.request = buildAnnotationRequest(annotationId, getCurrentUser())
        request.type = type
        request.action = action
        request.options = options
        request.meetingId = meetingId
        service.updateSetting(request, callback)
    }

    /**
     * 获取批注服务
     */
    private fun getAnnotationAppService(): MoziAnnotationAppI? {
        // Looked up on every call; nothing in this object caches the result.
        return ServiceFactory.get(MoziAnnotationAppI::class.java)
    }

    /**
     * 获取参与者Admin服务
     */
    fun getParticipantAdminService(): MoziParticipantAdminI? {
        // Public and nullable, so every caller has to handle a missing service itself.
        return ServiceFactory.get(MoziParticipantAdminI::class.java)
    }

    /**
     * 获取消息Admin服务
     */
    fun getMessageAdminService(): MoziMessageAdminI? {
        return ServiceFactory.get(MoziMessageAdminI::class.java)
    }

    /**
     * 构建批注请求
     */
    private fun buildAnnotationRequest(
        annotationId: String,
        user: UserInfo4,
    ): MoziAnnotationRequest {
        // The nesting is annotation request, then user request, then base request. For example,
        // stopAnnotation("a1") sends annotationId "a1" wrapping the current user's IDs and a new
        // request ID.
        val request = MoziAnnotationRequest()
        request.request = buildUserRequest(user)
        request.annotationId = annotationId
        return request
    }

    /**
     * 构建参与者请求
     */
    fun buildParticipantRequest(
        channelId: String,
        participantId: String,
        user: UserInfo4,
    ): MoziParticipantRequest {
        // Three levels: the participant ID on the outside, then the channel request, then the user
        // request inside it.
        val request = MoziParticipantRequest()
        request.participantId = participantId
        request.request = buildChannelRequest(channelId, user)
        return request
    }

    /**
     * 构建频道请求
     */
    fun buildChannelRequest(channelId: String, user: UserInfo4): MoziChannelRequest {
        val request = MoziChannelRequest()
        request.request = buildUserRequest(user)
        request.channelId = channelId
        return request
    }

    /**
     * 构建用户请求
     */
    private fun buildUserRequest(user: UserInfo4): MoziUserRequest {
        val request = MoziUserRequest()
        // Each build creates a new base request, so each user request gets its own random request
        // ID.
        request.request = buildBaseRequest()
        // The appId comes from AnnotationManager, not from the user. The user's nick is not sent.
        request.appId = AnnotationManager.appId
        request.userId = user.userId
        request.deviceId = user.deviceId
        request.ua = user.userAgent
        request.clientIp = ""
        return request
    }

    /**
     * 构建基础请求
     */
    private fun buildBaseRequest(): MoziBaseRequest {
        val request = MoziBaseRequest()
        request.requestId = generateRequestId()
        // elapsedRealtime counts milliseconds since boot, including deep sleep. This timestamp is
        // therefore not wall-clock time and restarts after a reboot.
        request.timestamp = getElapsedRealtime()
        // Every request built here asks for asynchronous handling; no caller can switch it off.
        request.enableAsync = true
        return request
    }

    /**
     * 生成请求ID
     */
    private fun generateRequestId(): String {
        // A random UUID in its 36-character text form, new on each call.
        val id = UUID.randomUUID().toString()
        return id
    }

    /**
     * 获取开机以来经过的时间
     */
    private fun getElapsedRealtime(): Long {
        return SystemClock.elapsedRealtime()
    }

    /**
     * 将颜色转为 [0,1] 范围的 RGBA 颜色值
     */
    fun toColorFloats(color: Int): MzwaDefs.d {
        // Each 0–255 channel is divided by 255. For example, 0xFF800000 gives r = 128/255 ≈ 0.502,
        // g = b = 0 and a = 1.0. The four floats are passed to MzwaDefs.d in r, g, b, a order.
        val r = Color.red(color) / COLOR_SCALE
        val g = Color.green(color) / COLOR_SCALE
        val b = Color.blue(color) / COLOR_SCALE
        val a = Color.alpha(color) / COLOR_SCALE
        return MzwaDefs.d(r, g, b, a)
    }

    /**
     * 获取结果码值
     */
    fun toQResultCode(result: MzwaDefs.QResult?): Int {
        // A null result maps to the fixed code 404 instead of a result value.
        if (result == null) return 404
        return result.value
    }

    /**
     * 获取清除内容类型值
     */
    fun toClearContentTypeOrdinal(type: MzwaDefs.ClearContentType?): Int {
        // null maps to -1, which getClearContentTypeByOrdinal turns back into null because no enum
        // ordinal is negative.
        if (type == null) return -1
        return type.ordinal
    }

    /**
     * 解析类型列表
     */
    fun parseTypeList(types: String): List<String> {
        // Each element becomes text through toString, so ["a", 2, true] yields ["a", "2", "true"],
        // and a nested object becomes its JSON text.
        val jsonArray = JSON.parseArray(types)
        if (jsonArray == null) {
            return emptyList()
        }
        val result = ArrayList<String>()
        for (o in jsonArray) {
            result.add(o.toString())
        }
        return result
    }

    /**
     * 解析消息列表
     *
     * @param channelId 频道 ID
     * @param user      当前用户
     * @param messages  JSON 字符串消息列表
     * @return 消息模型列表
     */
    fun parseMessageList(channelId: String, user: UserInfo4, messages: String): List<MoziBaseMessageModel> {
        val jsonArray = JSON.parseArray(messages)
        // A null parse result gives an empty list instead of an error.
        if (jsonArray == null) {
            return emptyList()
        }
        val result = ArrayList<MoziBaseMessageModel>()
        for (o in jsonArray) {
            // Every element must be a JSON object. Any other element makes the cast throw
            // ClassCastException, and no list is returned.
            result.add(buildMessageModel(channelId, user, o as JSONObject))
        }
        return result
    }

    /**
     * 构建消息模型
     */
    private fun buildMessageModel(
        channelId: String,
        user: UserInfo4,
        message: JSONObject,
    ): MoziBaseMessageModel {
        val result = MoziBaseMessageModel()
        result.channelId = channelId
        // Only messageId is read from each object. Other fields are ignored, and a missing key
        // leaves messageId null.
        result.messageId = message.getString("messageId")
        // Every message is attributed to the given user, not to any sender named in the JSON.
        result.user = buildUserModel(user)
        return result
    }

    /**
     * 构建用户模型
     */
    private fun buildUserModel(user: UserInfo4): MoziUserModel {
        val model = MoziUserModel()
        model.userId = user.userId
        // Uses the same AnnotationManager.appId as buildUserRequest, so both descriptions of the
        // user agree.
        model.appId = AnnotationManager.appId
        return model
    }

    /**
     * 将响应对象转为 JSON 字符串
     */
    fun toJson(response: Any?): String {
        // null gives an empty string, not the JSON literal "null".
        if (response == null) return ""
        return JSON.toJSONString(response)
    }

    /**
     * 构建错误 JSON 字符串
     */
    fun buildErrorJson(code: String?, reason: String?): String {
        val jsonObject = JSONObject()
        // Null arguments are left out. buildErrorJson("1", null) gives {"code":"1"}, and two nulls
        // give {}.
        if (code != null) {
            jsonObject.put("code", code)
        }
        if (reason != null) {
            jsonObject.put("reason", reason)
        }
        return jsonObject.toString()
    }

    /**
     * 根据角色类型值获取角色类型
     */
    fun getWbRoleTypeByOrdinal(ordinal: Int): MzwaDefs.WBRoleType? {
        // A linear search over the enum constants. An ordinal outside the valid range, negative
        // ones included, yields null instead of throwing.
        for (value in MzwaDefs.WBRoleType.values()) {
            if (value.ordinal == ordinal) return value
        }
        return null
    }

    /**
     * 根据清除内容类型值获取清除内容类型
     */
    fun getClearContentTypeByOrdinal(ordinal: Int): MzwaDefs.ClearContentType? {
        // The same search for ClearContentType. It inverts toClearContentTypeOrdinal, so the -1
        // used there for null comes back as null.
        for (value in MzwaDefs.ClearContentType.values()) {
            if (value.ordinal == ordinal) return value
        }
        return null
    }

    /**
     * 获取当前用户信息
     */
    fun getCurrentUser(): UserInfo4 {
        val userEngine = UserEngineInterface.getInterfaceImpl()
        // Without a user engine, uid becomes an empty string. Otherwise the numeric uid is
        // converted to its decimal text.
        val uid = if (userEngine == null) "" else userEngine.getCurrentUid().toString()
        val userInfo = userEngine?.getCurrentNick()
        val nick = userInfo ?: ""
        // deviceId and the user agent are read whether or not a user engine exists.
        val deviceId = AuthService.getInstance().deviceId
        // The application context, not an activity, is what getUserAgent receives.
        val context = AppContextHolder.getInstance().application as Context
        val ua = WKManager.getUserAgent(context)
        return UserInfo4(uid, nick, deviceId, ua)
    }
}
