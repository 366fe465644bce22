/*
 * Finds active conference members whose uids were registered and whose caller is the local user,
 * fetches their group nicks and sends those nicks to the conference service in pages. Callers add
 * uids to calleeUids and remove them. collectActiveCallees copies the matches into matchedUids,
 * requestGroupNicks fetches the nicks asynchronously, and applyNickMap sends them through
 * sendNickUpdate. Once the fetch answers, on success or failure, the matched uids leave both
 * collections, so each callee is processed once.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult
import com.alibaba.android.mozisdk.mozi.idl.models.MoziResetMemberNickModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUserKeyInfo
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService

class CalleeInfoManager : SessionExtra() {

    /**
     * Uids waiting for a nick update; because this is a set, a uid added twice is kept once.
     */
    private val calleeUids: MutableSet<String> = mutableSetOf()
    /**
     * Uids matched in the current pass; cleared once the nick fetch has answered.
     */
    private val matchedUids: MutableList<String> = mutableListOf()

    fun addUids(uids: List<String>?) {
        if (uids == null || uids.isEmpty()) {
            return
        }
        uids.forEach {
            this.addUid(it)
        }
    }

    fun addUid(uid: String?) {
        if (uid == null) {
            return
        }
        this.calleeUids.add(uid)
    }

    /**
     * Drops each uid whose nick in the map is non-blank; uids mapped to a blank nick stay
     * registered.
     */
    fun removeUidsWithNick(nickMap: Map<String, String>?) {
        if (nickMap == null || nickMap.isEmpty()) {
            return
        }
        for (entry in nickMap.entries) {
            val uid = entry.key
            if (!StringHelper.isBlank(entry.value)) {
                removeUid(uid)
            }
        }
    }

    fun removeUid(uid: String?) {
        if (uid == null) {
            return
        }
        this.calleeUids.remove(uid)
    }

    /**
     * Stops early on a blank conference id or when there are no active members; otherwise it
     * matches members and starts the fetch.
     */
    fun collectActiveCallees() {
        val cid: String? = this.session.getConfInfo().getTopic()
        if (StringHelper.isBlank(cid)) {
            DebugLog.logDebug(TAG, "cid is null ,so return")
            return
        }
        val modelList: List<ConfMember> = this.session.getEventDispatcher().getActiveMembers()
        if (modelList.isEmpty()) {
            DebugLog.logDebug(TAG, "modelList is empty ,so return")
            return
        }
        for (model in modelList) {
            collectIfCallee(model)
        }
        requestGroupNicks(cid)
    }

    private fun removeMatchedUids() {
        // Matched uids are removed from the registered set so they are not matched again.
        this.calleeUids.removeAll(this.matchedUids.toSet())
        this.matchedUids.clear()
    }

    private fun requestGroupNicks(cid: String?) {
        // Nothing is fetched when no member matched; without a ConfigFetcher2 bean the fetch is
        // also skipped and matchedUids stays as it is.
        if (this.matchedUids.isEmpty()) {
            return
        }
        val configFetcher: ConfigFetcher2? = BeanContext.get(ConfigFetcher2::class.java)
        if (configFetcher != null) {
            configFetcher.fetchConfigsAsync(cid, this.matchedUids, object : Callback3<Map<String, String>> {
                override fun onSuccess3(result: Map<String, String>?) {
                    applyNickMap(result)
                }

                override fun onFailure(failure: CallResult) {
                    DebugLog.logDebug(TAG, "get userGroup nick failed")
                    removeMatchedUids()
                }
            })
        }
    }

    /**
     * An empty or null map ends the pass with no update.
     */
    private fun applyNickMap(result: Map<String, String>?) {
        if (result == null || result.isEmpty()) {
            DebugLog.logDebug(TAG, "nickMap is null ,so not update, return")
            removeMatchedUids()
            return
        }
        val size: Int = this.matchedUids.size
        var index: Int = 0
        // Send the updates in pages of PAGE_SIZE uids
        while (size > index * PAGE_SIZE) {
            val toDoUpdate: MutableList<String> = mutableListOf()
            index++
            if (size > index * PAGE_SIZE) {
                toDoUpdate.addAll(this.matchedUids.subList(index * PAGE_SIZE - PAGE_SIZE, index * PAGE_SIZE))
            } else {
                toDoUpdate.addAll(this.matchedUids.subList(index * PAGE_SIZE - PAGE_SIZE, size))
            }
            sendNickUpdate(toDoUpdate, result)
        }
        removeMatchedUids()
    }

    /**
     * Builds one reset request for a page and keeps only uids with a non-blank nick; a page with
     * none sends nothing.
     */
    private fun sendNickUpdate(toDoUpdate: List<String>, nickMap: Map<String, String>) {
        val appService: MoziConfAppService? = BeanContext.get(MoziConfAppService::class.java)
        if (appService == null) {
            DebugLog.logDebug(TAG, "no app service")
            return
        }
        val model: MoziResetMemberNickModel = MoziResetMemberNickModel()
        model.requestId = RpcHelper.newRequestIdWithElapsedTime()
        model.conferenceId = this.session.getLocalUserId()
        val userKeyInfos: MutableList<MoziUserKeyInfo> = mutableListOf()

        for (uid in toDoUpdate) {
            val nick: String? = nickMap.get(uid)
            if (!StringHelper.isBlank(nick)) {
                val keyInfo: MoziUserKeyInfo = MoziUserKeyInfo()
                keyInfo.userId = uid
                // The device id comes from the session member looked up by this uid.
                keyInfo.deviceId = this.session.getMemberByName(uid).getDeviceId()
                keyInfo.nick = nick
                userKeyInfos.add(keyInfo)
            }
        }
        if (userKeyInfos.isEmpty()) {
            DebugLog.logDebug(TAG, "toDoUpdate result is empty, so return")
            return
        }
        model.userKeyInfos = userKeyInfos
        appService.resetMemberNick(model, ResetNickCallback())
    }

    private fun collectIfCallee(confMember: ConfMember) {
        // A member matches only if its caller is the local user, it is active and its uid is
        // registered.
        if (confMember.callerUserId != this.session.getSelf().uid) {
            return
        }
        if (confMember.attendState != ConfMember.AttendState.Active) {
            return
        }
        if (this.calleeUids.contains(confMember.uid)) {
            this.matchedUids.add(confMember.uid)
        }
    }

    /**
     * Results are ignored; failures are only logged.
     */
    class ResetNickCallback : RpcCallback<MoziConfCommonResult>() {
        override fun onResult(obj: MoziConfCommonResult?) {
        }

        override fun onFailure(code: String?, reason: String?, exception: Throwable?) {
            DebugLog.logDebug(TAG, "resetMemberNick onException, code is $code, reason is $reason")
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(session: IConfSession?): CalleeInfoManager? {
            return getExtra(session, CalleeInfoManager::class.java)
        }

        const val TAG: String = "CalleeInfoManager"
        /**
         * Largest number of uids sent in one reset request.
         */
        const val PAGE_SIZE: Int = 10
    }
}
