/*
 * Reads and writes per-member group nicknames through the group service and keeps a local nickname
 * store in step. listGroupNicks first drops ids already known to have no server record. It then
 * runs the inherited getGroupNick lookup through CacheLookupCallback, fetches only the ids that
 * lookup could not supply, and lets MergeCallback join the server answer with the entries found
 * locally. updateGroupNick sends one change and feeds the returned member back locally, while a
 * conversation listener registered at construction pushes every member change into the same local
 * update. The cachedKeys set is shared by every listing call for the life of the instance.
 */
package taurus

import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMGroupGetMembersListener
import com.alibaba.android.ark.AIMGroupMember
import com.alibaba.android.ark.AIMGroupMemberNickUpdateListener
import com.alibaba.android.ark.AIMGroupMemberUpdateNick
import com.alibaba.android.ark.AIMUserId
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.wukong.Callback
import com.alibaba.wukong.auth.AuthService
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationChangeListener
import com.alibaba.wukong.im.GroupNickObject
import com.alibaba.wukong.im.MemberRoles

class GroupNickServiceImpl() : GroupNickService2() {
    /**
     * Holds cid, a colon and then openId for every id whose server fetch came back with no
     * members at all. listGroupNicks skips those ids so they are not requested again, and entries
     * are never removed here.
     */
    private val cachedKeys = HashSet<String>()

    private val tag = "GroupNickServiceImplV2"

    init {
        // Registered once per instance in the constructor, so each member change in any
        // conversation is converted and handed to updateLocalGroupNicks without a callback; a null
        // roles object yields an empty list.
        ConversationCache.addConversationChangeListener(object : ConversationChangeListener {
            override fun onMemberChange(c: Conversation?, current: MemberRoles?) {
                TaurusLog2.logInfo(
                    tag,
                    "${c?.conversationId()},${current?.changeType},${current?.memberVersion}"
                )

                updateLocalGroupNicks(convertRoles(current), null, false)
            }
        })
    }

    override fun updateGroupNick(groupNickObject: GroupNickObject?, callback: Callback<Void>?) {
        val service = ServiceLocator3.getInstance().getGroupService()

        val updateGroupMemberNick = AIMGroupMemberUpdateNick()
        // The user id is built from openId as text with the current auth domain, the same form
        // fetchGroupMembers uses when asking for members.
        val userId = AIMUserId(groupNickObject?.openId.toString(), AuthService.getInstance().domain)
        updateGroupMemberNick.cid = groupNickObject?.conversationId
        updateGroupMemberNick.nick = groupNickObject?.groupNick
        updateGroupMemberNick.uid = userId
        // The operator nick is set to the new nick itself rather than to a separate value.
        updateGroupMemberNick.operatorNick = groupNickObject?.groupNick

        service?.UpdateGroupMemberNick(updateGroupMemberNick,
            object : AIMGroupMemberNickUpdateListener {
                override fun OnSuccess(result: AIMGroupMember) {
                    // The member echoed back by the service is converted and passed to
                    // updateLocalNick before the caller is told of success.
                    val groupNickObject = convertMember(result)
                    updateLocalNick(groupNickObject)

                    // The caller receives null rather than the updated member; the callback runs
                    // inside the block handed to ThreadPool.getInstance().runOnUiThread.
                    ThreadPool.getInstance().runOnUiThread {
                        callback?.onSuccess(null)
                        TaurusLog2.logDebug(tag, "UpdateGroupMemberNick Success:$result")
                    }
                }

                override fun OnFailure(error: AIMError) {
                    reportError("UpdateGroupMemberNick", error, callback)
                }
            })
    }

    /**
     * Copies cid and nick, completes the object, then parses the member uid string as the numeric
     * openId. A non-numeric uid is logged and leaves openId at the object's default, and a null
     * uid skips parsing.
     */
    private fun convertMember(source: AIMGroupMember): GroupNickObject {
        val groupNickObject = GroupNickObject()
        groupNickObject.conversationId = source.cid
        groupNickObject.groupNick = source.groupNick
        groupNickObject.completeIfNecessary()

        source.uid?.let {
            val uidString = it.uid
            try {
                groupNickObject.openId = uidString.toLong()
            } catch (e: Exception) {
                e.message?.let {
                    TaurusLog2.logError(tag, it)
                }
            }
        }

        return groupNickObject
    }

    /**
     * Forwards the service error code as text, with its reason, to the caller from the same
     * ThreadPool.getInstance().runOnUiThread block used for success, so both outcomes arrive the
     * same way.
     */
    private fun reportError(str: String, error: AIMError, callback: Callback<out Any>?) {
        ThreadPool.getInstance().runOnUiThread {
            callback?.onException(error.code.toString(), error.reason)
            TaurusLog2.logError(tag, "$str Fail:$error")
        }
    }

    /**
     * 获取群昵称
     */
    override fun listGroupNicks(
        cid: String?, openIds: List<Long>?,
        callback: Callback<List<GroupNickObject>>?
    ) {
        // Both arguments are required; a null in either fails at once without touching the cache
        // or the service.
        if (cid == null || openIds == null) {
            callback?.onException("param invalid", "cid or openIds is null")
            return
        }

        // Works on a copy so the caller's list is not changed. Example: cid "c1" with ids [1,2],
        // where "c1:2" was cached earlier, leaves [1].
        var source = openIds.toMutableList()
        var iterator = source.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            val key = "${cid}:${next}"
            if (cachedKeys.contains(key)) {
                iterator.remove()
            }
        }

        // Every requested id is known to have no server record, so success with an empty list is
        // reported directly.
        if (source.isEmpty()) {
            callback?.onSuccess(ArrayList<GroupNickObject>(0))
            return
        }

        // result is shared by both helpers: CacheLookupCallback fills it with the entries found
        // locally and MergeCallback appends them after the server answer.
        val result = ArrayList<GroupNickObject>()
        val mergeCallback = Companion.MergeCallback(result, callback)
        val cacheCallback =
            Companion.CacheLookupCallback(source, this, callback, result, cid, mergeCallback)
        // Answers arrive through cacheCallback, which either completes the call or starts a server
        // fetch for the remaining ids.
        getGroupNick(cid, source, cacheCallback)
    }

    /**
     * Asks the group service for the given ids in conversation cid and hands the refreshed members
     * to handleMembers; the request is traced from start to success or failure.
     */
    private fun fetchGroupMembers(
        openIds: List<Long>?,
        cid: String,
        callback: Callback<List<GroupNickObject>>?,
    ) {
        val service = ServiceLocator3.getInstance().getGroupService()

        val userIds = ArrayList<AIMUserId>()
        openIds?.forEach {
            userIds.add(AIMUserId(it.toString(), AuthService.getInstance().domain))
        }

        if (service != null) {
            // Traces the member request together with its outcome
            val span = ImRpcClient.traceRequest(
                "/r/GroupChatMember/getMembers",
                userIds.toString().toByteArray()
            )
            service.GetMembers(
                cid,
                userIds,
                object : AIMGroupGetMembersListener {
                    // The refreshed member list drives the result and then closes the trace with
                    // the members as its response text.
                    override fun OnRefresh(members: ArrayList<AIMGroupMember>) {
                        handleMembers(cid, openIds, members, callback)
                        span?.reportSuccess(null, members.toString())
                    }

                    override fun OnLocal(members: ArrayList<AIMGroupMember>) {

                    }

                    // Failure reaches the caller through reportError and marks the trace failed
                    // with the same code and reason.
                    override fun OnFailure(error: AIMError) {
                        reportError("GetMembers", error, callback)
                        span?.reportFailure(error.code.toString(), error.reason)
                    }
                })
        } else {
            callback?.onException("service unavailable", "group service is null")
        }
    }

    /**
     * An empty member list means none of the requested ids has a nick on the server, so each
     * cid-plus-openId key is cached and an empty list returned. Otherwise the converted members go
     * to updateLocalGroupNicks and then to the caller. Example: asking for [2] in "c1" and getting
     * nothing adds "c1:2" to cachedKeys.
     */
    private fun handleMembers(
        cid: String,
        openIds: List<Long>?,
        aimGroupMembers: ArrayList<AIMGroupMember>,
        callback: Callback<List<GroupNickObject>>?
    ) {
        ThreadPool.getInstance().runOnUiThread {

            /**
             * 加入缓存，下次不用请求接口了
             */
            if (aimGroupMembers.size == 0) {
                openIds?.forEach {
                    val key = "${cid}:${it}"
                    cachedKeys.add(key)
                }
                callback?.onSuccess(ArrayList<GroupNickObject>(0))
                return@runOnUiThread
            }

            val result = convertMembers(aimGroupMembers)
            updateLocalGroupNicks(result, null, false)

            callback?.onSuccess(result)
        }
    }

    /**
     * Converts each member in order with convertMember; an empty input gives an empty list.
     */
    private fun convertMembers(list: List<AIMGroupMember>): List<GroupNickObject> {
        var aimGroupMembers1 = list

        var result = ArrayList<GroupNickObject>(aimGroupMembers1.size)
        if (aimGroupMembers1.size > 0) {
            for (aimGroupMember in aimGroupMembers1) {
                result.add(convertMember(aimGroupMember))
            }
        }
        return result
    }

    /**
     * Skips null roles and roles without a nick object. Each kept nick object is completed in
     * place before it is added, so the instance held by memberRoles itself is changed.
     */
    private fun convertRoles(memberRoles: MemberRoles?): List<GroupNickObject> {
        return if (memberRoles == null || memberRoles.memberList == null) {
            ArrayList()
        } else {
            val groupNickObjects = ArrayList<GroupNickObject>(memberRoles.memberList.size)
            if (memberRoles.memberList.size > 0) {
                for (memberRole in memberRoles.memberList) {
                    if (memberRole == null || memberRole.mGroupNickObject == null) {
                        continue
                    }
                    memberRole.mGroupNickObject!!.completeIfNecessary()
                    groupNickObjects.add(memberRole.mGroupNickObject!!)
                }
            }
            groupNickObjects
        }
    }

    companion object {
        /**
         * Wraps the caller's callback for the server fetch. Success delivers the server entries
         * first and then the locally found entries in result, while errors and progress pass
         * straight through.
         */
        class MergeCallback(
            private val result: ArrayList<GroupNickObject>,
            private val callback: Callback<List<GroupNickObject>>?
        ) : Callback<List<GroupNickObject>> {
            override fun onProgress(data: List<GroupNickObject>?, progress: Int) {
                forwardProgress(data, progress)
            }

            override fun onSuccess(data: List<GroupNickObject>?) {
                mergeAndDeliver(data)
            }

            /**
             * Example: the server returns [n2] and result holds [n1, n3], so the caller receives
             * [n2, n1, n3]. A null or empty server answer delivers only result.
             */
            private fun mergeAndDeliver(data: List<GroupNickObject>?) {
                var mergedResult = ArrayList<GroupNickObject>()
                if (data != null && data.isNotEmpty()) {
                    mergedResult.addAll(data)
                }
                if (result.isNotEmpty()) {
                    mergedResult.addAll(result)
                }

                callback?.onSuccess(mergedResult)
            }

            override fun onException(code: String?, reason: String?) {
                callback?.onException(code, reason)
            }

            private fun forwardProgress(data: List<GroupNickObject>?, progress: Int) {
                callback?.onProgress(data, progress)
            }
        }

        /**
         * Receives the local lookup result for the filtered ids and decides whether the server
         * must be asked.
         */
        class CacheLookupCallback(
            private val openIds: List<Long>,
            private val service: GroupNickServiceImpl,
            private val callback: Callback<List<GroupNickObject>>?,
            private val result: ArrayList<GroupNickObject>,
            private val cid: String,
            private var mergeCallback: MergeCallback
        ) : Callback<List<GroupNickObject>> {
            override fun onProgress(data: List<GroupNickObject>?, progress: Int) {
                reportProgress(data, progress)
            }

            override fun onSuccess(data: List<GroupNickObject>?) {
                onCacheResult(data)
            }

            private fun onCacheResult(data: List<GroupNickObject>?) {
                // A local answer counts as complete when it has as many entries as ids were asked
                // for. It then goes straight to the caller, bypassing MergeCallback.
                if (data != null && openIds.size == data.size) {
                    TaurusLog2.logInfo(service.tag, "get cache success = ${openIds.toString()}")
                    callback?.onSuccess(data)
                    return
                }

                // Otherwise the local entries are kept in result, and their openIds, ignoring 0,
                // are removed from the ids to fetch. Example: ids [1,2,3] with local entries for 1
                // and 3 leave [2] for the server.
                var localOpenIds = ArrayList<Long>()
                localOpenIds.addAll(openIds)
                var dataOpenIds = ArrayList<Long>()
                if (data != null) {
                    result.addAll(data)
                    data.forEach {
                        if (it.openId != 0L) {
                            dataOpenIds.add(it.openId)
                        }
                    }
                }

                if (dataOpenIds.size > 0) {
                    localOpenIds.removeAll(dataOpenIds)
                }

                TaurusLog2.logInfo(service.tag, "get from server = ${localOpenIds}")
                service.fetchGroupMembers(localOpenIds, cid, mergeCallback)
            }

            /**
             * A failed local lookup is not reported to the caller; instead all ids are fetched
             * from the server and result stays empty.
             */
            override fun onException(code: String?, reason: String?) {
                TaurusLog2.logError(service.tag, "get cache exception = ${code},${reason}")
                service.fetchGroupMembers(openIds, cid, mergeCallback)
            }

            private fun reportProgress(data: List<GroupNickObject>?, progress: Int) {

            }
        }
    }
}
