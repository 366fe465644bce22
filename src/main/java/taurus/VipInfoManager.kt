/*
 * Keeps the signed-in employee's monitor tags and derives a VIP level from them. Tags arrive two
 * ways: refreshVipInfo fetches them over the network, and a system-message listener pushes updates
 * once the IM core broadcasts that it is ready. Both paths end in saveUserTags. It writes the tag
 * list as JSON to shared preferences under tenantId + staffCode, swaps the in-memory tagCache,
 * reports counters and a comma-joined tag string, and posts an event. loadTagCache must run first
 * so that the cache is filled and the listener gets attached; getVipTag and getVipStatus only read
 * tagCache.
 */
package taurus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.im.base.idl.SysMsgModel
import com.alibaba.taurus.vip.core.service.VipPushModel
import com.alibaba.taurus.vip.model.VipInfo
import com.alibaba.taurus.vip.model.VipStatus

/**
 * 这个类提供了获取用户标记的工具方法。
 */

object VipInfoManager {

    private const val TAG = "VipInfoManager"

    /**
     * Key in KeyValueStore3 that holds the comma-joined tag codes; it is removed rather than set
     * to an empty string when the list is empty.
     */
    private const val LEVEL_TAGS_KEY = "User-Level-Tags"

    private const val MONITOR_TAGS_KEY = "monitorTags"
    private const val VIP_TYPE = "vip"
    private const val COMMON_TYPE = "common"
    private const val USER_TYPE_KEY = "userType"

    /**
     * bizChannel value that marks a system message as a tag update; SYNC_LISTENER accepts only
     * messages on this channel.
     */
    private const val UPDATE_TAG_CHANNEL = "update_employee_monitor_tag"
    /**
     * Shared-preferences file whose entries are keyed by tenantId + staffCode, e.g. "t1" + "007"
     * gives "t1007", and hold the JSON tag array, or an empty string when the employee has no
     * tags.
     */
    private const val PREFS_NAME = "USER_TAGS"

    /**
     * 标签码和工作台前端标签的对应关系
     *
     * 前端标签 =》 Vip标签
     * chaojigaoguan    =》  vip
     * chaojigaoguan_vvip   =》  vvip
     * chaojigaoguan_vvvip  =》  vvvip
     */
    private val TAG_TO_VIP_LEVEL: HashMap<String, String> = hashMapOf(
        Pair("TAG_chaojigaoguan", "vip"),
        Pair("TAG_chaojigaoguan_vvip", "vvip"),
        Pair("TAG_chaojigaoguan_vvvip", "vvvip")
    )

    // 人员标记更新频道监听器
    private val SYNC_LISTENER = object : ItemListener<SysMsgModel> {

        override fun onItem(model: SysMsgModel): Boolean {
            // Messages on any other channel return false.
            if (TextUtils.equals(UPDATE_TAG_CHANNEL, model.bizChannel)) { // 收到标记同步通知
                return true
            }
            return false
        }

        override fun onItems(models: MutableList<SysMsgModel>) {
            if (models.isEmpty()) {
                return
            }

            // Only the message with the largest msgTime in the batch is applied, e.g. times 5, 9,
            // 7 keep the one at 9 and drop the rest.
            var reModel = models[0]
            for (imSysMsgModel in models) {
                if (reModel.msgTime < imSysMsgModel.msgTime) {
                    reModel = imSysMsgModel
                }
            }

            // A batch whose newest time is older than the last applied one is rejected; an equal
            // time passes, so a repeated message is applied again.
            if (reModel.msgTime < lastMsgTime) {
                Logger7.error(
                    TAG, "msg has wrong order, previous msg's time is "
                            + lastMsgTime + " next msg's time is " + reModel.msgTime
                )
                return
            }

            // Set before the payload is parsed and matched, so a push for another user still
            // advances this mark.
            lastMsgTime = reModel.msgTime

            val vipPushModel: VipPushModel = JSON.parseObject(reModel.payload, VipPushModel::class.java)


            // 刷新当前用户的标记
            // 只判断用户的 tenantId 和 employeeCode
            // 为空/不匹配，则不刷新
            if (!TextUtils.isEmpty(
                    LoginManager.getInstance().tenantId
                ) && LoginManager.getInstance().tenantId == vipPushModel.tenant_id
            ) {
                // Tenant and employee code must both match the logged-in user; otherwise control
                // falls through to the error log and nothing is stored.
                if (LoginManager.getInstance().userInfo != null
                    && LoginManager.getInstance().userInfo.employeeCode == vipPushModel.employee_code
                ) {
                    saveUserTags(
                        vipPushModel.tenant_id ?: "",
                        vipPushModel.employee_code ?: "",
                        vipPushModel.monitor_tags
                    )
                    return
                }
            }

            Logger7.error(
                "VipPushManager", ("sync vip info tag failed! VipPushModel.tenantId = "
                        + vipPushModel.tenant_id) + ", VipPushModel.employee_code = " + vipPushModel.employee_code + ", LoginUser.tenantId = " + LoginManager.getInstance()
                    .tenantId + ", LoginUser.employeeCode = " + LoginManager.getInstance().userInfo?.employeeCode
            )
        }

        // Nothing is reset here; lastMsgTime and tagCache keep their values.
        override fun onClear() {

        }
    }

    /**
     * Readers on other threads see the map that saveUserTags, loadTagCache or clearUserTags swap
     * in; each of them replaces the map whole instead of changing it.
     */
    @Volatile
    private var tagCache: Map<String, String> = emptyMap()

    /**
     * msgTime of the last accepted push batch. It starts at 0, so any first batch with a
     * non-negative time passes. It is held only in memory.
     */
    private var lastMsgTime: Long = 0L


    /**
     * 只要应用程序活着，一直存在
     */
    fun loadTagCache() {
        // SYNC_LISTENER is attached only when the "ImInitFinish" local broadcast arrives, not
        // during this call.
        LocalBroadcastManager.getInstance(AppContext2.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Unregistering first means that repeated broadcasts leave a single registration
                // of the listener.
                ServiceLocator2.getService(ImCore::class.java)?.unregisterListener(SysMsgModel::class.java, SYNC_LISTENER)
                ServiceLocator2.getService(ImCore::class.java)?.registerListener(SysMsgModel::class.java, SYNC_LISTENER)
            }
        }, IntentFilter("ImInitFinish"))
        // Copies every stored entry, so tagCache holds the tags of all employees saved on this
        // device until saveUserTags replaces it with a single entry.
        val sp = AppContext2.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val keys = sp.all.keys
        val cache = HashMap<String, String>(2)
        for (key in keys) {
            cache[key] = sp.getString(key, "") ?: ""
        }
        tagCache = cache
    }


    /**
     * Null ids only log. A null list from the server keeps the cached state, and a request error
     * only logs.
     */
    fun refreshVipInfo(tenantId: String?, staffCode: String?) {
        if (tenantId == null || staffCode == null) {
            Logger7.error(TAG, "refreshVipInfo failed! tenantId=$tenantId, staffCode=$staffCode")
            return
        }
        // Runs before the request, so counters and the stored level string reflect the last known
        // tags while the network call is pending.
        refreshVipInfoByCache(tenantId, staffCode)

        requestVipInfo(tenantId, staffCode, object : ResponseCallback4<List<VipInfo>?>() {
            override fun onSuccess(VipResponse: List<VipInfo>?) {
                if (VipResponse == null) {
                    Logger7.error(TAG, "VipResponse == null")
                    return
                }

                // An empty list is saved as well and clears the stored tags.
                saveUserTags(tenantId, staffCode, VipResponse)
            }

            override fun onError(errorInfo: ErrorInfo) {
                Logger7.error(TAG, "getUserVipStatus failed! ${errorInfo.errorCode} ${errorInfo.errorMsg}")
            }
        })
    }

    private fun refreshVipInfoByCache(tenantId: String?, staffCode: String?) {
        try {
            // A missing or empty entry counts as no tags, which removes the level string via
            // refreshUserTags.
            val cache = tagCache[tenantId + staffCode] ?: ""
            if (TextUtils.isEmpty(cache)) {
                refreshUserTags(ArrayList())
            } else {
                val vipTags = JSON.parseArray(cache, VipInfo::class.java)
                refreshUserTags(vipTags)
            }
        } catch (e: Exception) {
            Logger7.error(
                TAG, "refreshVipInfoByCache failed!, tenantId=" + tenantId
                        + ", staffCode=" + staffCode + ", cache=" + tagCache[tenantId + staffCode]
            )
        }

    }

    /**
     * 将云典人员监控标签的实体打印到本地日志，用于排查问题。
     */
    private fun refreshUserTags(vipTags: List<VipInfo>) {
        // Set to true if any code is a key of TAG_TO_VIP_LEVEL; this picks which value the
        // userType counter gets.
        var vipTag = false
        for (info in vipTags) {
            if (TAG_TO_VIP_LEVEL.keys.contains(info.code)) {
                vipTag = true
                break
            }
        }
        if (!vipTag) {
            Logger7.info(TAG, "refreshVipInfo, vipTag = ${COMMON_TYPE}.")
            TraceLogger2.logCounter(USER_TYPE_KEY, COMMON_TYPE)
        } else {
            Logger7.info(TAG, "refreshVipInfo, vipTag = ${VIP_TYPE}.")
            TraceLogger2.logCounter(USER_TYPE_KEY, VIP_TYPE)
        }

        if (vipTags.isEmpty()) {
            TraceLogger2.logCounter(MONITOR_TAGS_KEY, "")
            ServiceLocator2.getService(KeyValueStore3::class.java)?.removeKey(LEVEL_TAGS_KEY)
            Logger7.info(TAG, "refreshUserTags, userTag is empty.")
        } else {
            val userTag: StringBuilder = StringBuilder()
            for (vipTag in vipTags) {
                // The length is checked before each append, so the result can pass 100. At 98
                // characters, a 10-character code still goes in and gives 109 with the comma;
                // later codes are skipped.
                if (userTag.length < 100) {
                    userTag.append(vipTag.code).append(",")
                }
            }
            // Drops the trailing comma, e.g. "a,b," becomes "a,b".
            if (userTag.isNotEmpty()) {
                userTag.deleteCharAt(userTag.length - 1)
            }
            TraceLogger2.logCounter(MONITOR_TAGS_KEY, userTag.toString())
            ServiceLocator2.getService(KeyValueStore3::class.java)?.putString(LEVEL_TAGS_KEY, userTag.toString())
            Logger7.info(TAG, "refreshUserTags, userTag = $userTag.")
        }
    }

    /**
     * 获取云典人员监控标签。
     */
    private fun requestVipInfo(
        tenantId: String, staffCode: String, callback: ResponseCallback4<List<VipInfo>?>
    ) {
        val client = ServiceLocator2.getService(NetworkClient::class.java)
        val request = NetworkRequest.Builder()
            .setPath("/rpc/fusion/employee/getEmployeeMonitorTags")
            .putParam("tenantId", tenantId)
            .putParam("employeeCode", staffCode)
            .setResultType("List")
            .build()
        // Needs a registered NetworkClient; without one, the non-null assertion throws before any
        // request is sent.
        client!!.sendAsyncCallback(request, VipInfo::class.java, callback)

    }

    /**
     * 清除保存的所有用户云典标签，本地标签缓存，通知所有关心接口标签的页面刷新
     */
    fun clearUserTags() {
        Logger7.info(TAG, "clearUserTags.")
        // Clears the entries of every employee, not only the current one.
        AppContext2.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()
        tagCache = emptyMap()
        // An empty list logs the common type and removes the level string.
        refreshUserTags(emptyList())
        // Carries no level, unlike the MODE_SINGLE event that saveUserTags posts.
        ServiceLocator2.postEvent(MessageEvent(MessageEvent.MODE_MULTI))
    }

    @Deprecated("see func getVipTag().")
    fun getVipStatus(tenantId: String?, staffCode: String?): VipStatus {
        if (tenantId == null || staffCode == null) {
            return VipStatus.NORMAL
        }

        val cache = tagCache[tenantId + staffCode] ?: ""
        if (TextUtils.isEmpty(cache)) {
            return VipStatus.NORMAL
        }

        try {
            val vipTags = JSON.parseArray(cache, VipInfo::class.java)
            var result = ""

            for (item in vipTags) {
                if (TAG_TO_VIP_LEVEL.keys.contains(item.code)) {
                    result = TAG_TO_VIP_LEVEL[item.code] ?: ""
                }
            }

            return VipStatus.valueOf(result)
        } catch (e: Exception) {
            return VipStatus.NORMAL
        }
    }

    /**
     * Gives "common" for null ids, no cache or unparsable JSON. If tags exist but none maps to a
     * level, it returns an empty string. When several tags match, the last one in list order wins,
     * e.g. the vvvip tag followed by the vip tag gives "vip".
     */
    fun getVipTag(tenantId: String?, staffCode: String?): String {
        if (tenantId == null || staffCode == null) {
            return COMMON_TYPE
        }

        val cache = tagCache[tenantId + staffCode] ?: ""
        if (TextUtils.isEmpty(cache)) {
            return COMMON_TYPE
        }

        try {
            val vipTags = JSON.parseArray(cache, VipInfo::class.java)
            var result = ""

            for (item in vipTags) {
                if (TAG_TO_VIP_LEVEL.keys.contains(item.code)) {
                    result = TAG_TO_VIP_LEVEL[item.code] ?: ""
                }
            }

            return result
        } catch (e: Exception) {
            return COMMON_TYPE
        }
    }


    /**
     * @param tenantId: 公司的tenantId
     * @param staffCode: 用户工号
     * @param vipTags: 用户云典标签
     *
     * 数据保存到 SharedPreference
     * 更新本地内存
     * 发消息到不同页面，更新头像 VIP 标签
     *
     */
    private fun saveUserTags(tenantId: String, staffCode: String, vipTags: List<VipInfo>) {
        // Holds only this employee's entry, so after the swap below, other entries loaded by
        // loadTagCache are gone from memory while they remain in preferences.
        val cache = HashMap<String, String>(2)
        var jsonCache: String

        // An empty list is stored as "" rather than "[]", and readers treat that as no tags.
        if (vipTags.isEmpty()) {
            jsonCache = ""
            AppContext2.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(tenantId + staffCode, jsonCache)
                .apply()
            cache[tenantId + staffCode] = jsonCache
        } else {
            jsonCache = JSON.toJSONString(vipTags)
            AppContext2.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(tenantId + staffCode, jsonCache)
                .apply()
            cache[tenantId + staffCode] = jsonCache
        }

        tagCache = cache

        refreshUserTags(vipTags)

        // Uses the same last-match rule as getVipTag; the result is "" when no tag maps to a
        // level.
        var result = ""
        for (info in vipTags) {
            if (TAG_TO_VIP_LEVEL.keys.contains(info.code)) {
                result = TAG_TO_VIP_LEVEL[info.code] ?: ""
            }
        }
        ServiceLocator2.postEvent(MessageEvent(MessageEvent.MODE_SINGLE, result))
    }


    /**
     * Returns the map itself, not a copy, so changes made by callers alter every lookup here.
     */
    fun getTagMap(): HashMap<String, String> {
        return TAG_TO_VIP_LEVEL
    }
}
