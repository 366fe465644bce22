/*
 * Searches conference members by keyword and hands the matches to the view. removeUser clears the
 * list on an empty keyword; otherwise it tries searchRemote first. Any remote failure, including
 * the deliberate one for small conferences or non-hosts, reaches RemoteSearchCallback, which falls
 * back to searchLocal. searchLocal loads profiles and filters them with matchesKeyword. Every path
 * ends in view.showMembers through the one callback built in removeUser, and the waiting-room flag
 * travels with it so both searches apply the same restriction.
 */
package taurus

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction
import com.alibaba.doraemon.performance.DDStringBuilderProxy

/**
 * TeleConfMemberSearchPresenter
 */
class TeleConfMemberSearchPresenter : BasePresenter3<WaitingRoomContract.View2>(), WaitingRoomContract.Presenter {
    /**
     * Set by attachSession; every search reads it, so attachSession must run before removeUser.
     */
    private var session: IConfSession? = null
    private var isLargeConf: Boolean = false

    /**
     * Read from the "minUserAddSearch" entry of the subject JSON, falling back to
     * DEFAULT_MIN_SEARCH_SIZE. Being lazy, it is computed once on first access, and a later
     * attachSession does not change it.
     */
    private val minSearchSize: Int by lazy {
        val conf = this.session
        ConvertUtil2.toInt(JsonUtils.jsonStringToMap(conf?.confInfo?.subject)?.get(MIN_SEARCH_KEY), DEFAULT_MIN_SEARCH_SIZE)
    }

    override fun attachSession(conf: IConfSession?) {
        this.session = conf
        isLargeConf = GrayFeatures.isNicknameSearchEnabled(conf)
    }

    override fun removeUser(keyword: String?) {
        if (keyword.isNullOrEmpty()) {
            view.showMembers(null)
            return
        }
        view.onRefresh()
        // Waiting-room mode needs all four conditions: the gray feature, strict function
        // availability, room availability, and the current user not being host. It narrows both
        // remote and local search to attending members.
        val rootSearch = GrayFeatures.isWaitingRoomEnabled() &&
                ConfBizUtils.isFunctionAvailableStrict(session, ConfBizFunction.WaitingRoom) &&
                WaitingRoomUtils.isWaitingRoomAvailable(session) && !ConfUtils2.isHostOfSession(session, true)
        val emptyCallback = object : Callback<List<ConfMember>?> {
            override fun onSuccess(result: List<ConfMember>?) {
                view.showMembers(result)
            }

            override fun onFailure(errorResult: CallResult?) {
                view.showMembers(null)
            }
        }
        // The wrapper forwards remote success unchanged and turns any remote failure into a local
        // search that reports to the same emptyCallback.
        searchRemote(keyword, RemoteSearchCallback(emptyCallback, this, keyword, rootSearch), rootSearch)
    }

    private fun searchRemote(
        keyword: String,
        callback: Callback<List<ConfMember>?>,
        waitingRoom: Boolean
    ) {
        // Without a MemberQueryService component, the failure sends the search straight to the
        // local fallback.
        val searchService = session?.getComponent<MemberQueryService?>(MemberQueryService::class.java)
        if (searchService == null) {
            callback.onFailure(CallResult.of(-1, "no search service"))
            return
        }
        val conf = session
        // Remote search runs only for a host when the member count is strictly above the
        // threshold. With the default 30, 31 members query remotely, while 30 fall to local.
        if (conf != null && conf.isHost()) {
            val memberCount = session?.let { ConfMemberUtils2.getMemberCount(it, true) } ?: 0
            val minSearchSize = this.minSearchSize
            if (memberCount > minSearchSize) {
                // in waiting-room mode only members already in the conference are searched
                val rootSearch = if (waitingRoom) Filter3 { member: ConfMember -> member.attendState == ConfMember.AttendState.Active } else null
                searchService.queryMembers(keyword, callback, rootSearch)
                return
            }
        }
        // This failure is the normal route to local search, not an error shown to the user.
        callback.onFailure(CallResult.of(-1, "few members, so search from local, isLargeConf: " + session?.isHost() + ", search min size: " + this.minSearchSize))
    }

    private fun searchLocal(
        keyword: String,
        callback: Callback<List<ConfMember>?>,
        waitingRoom: Boolean
    ) {
        val confMember = session
        val attendMemberList = ConfMemberUtils2.getMembers(confMember, true)
        // Attending members come first in memberList, and that order is kept in the filtered
        // result.
        val notAttendMemberList = if (waitingRoom) emptyList<ConfMember>() else ConfMemberUtils2.getMembers(
            confMember,
            false
        )
        val memberList = attendMemberList + notAttendMemberList
        // In large-conference mode, profiles are expected in each member's localExtension under
        // "userprofile", and member nicknames are matched too. Otherwise only UserProfileObject
        // fields are compared.
        if (isLargeConf) {
            UserProfileUtils.loadProfilesForMembers(
                memberList,
                ConfMemberSearchCallback(memberList, callback, this, keyword)
            )
        } else {
            UserProfileUtils.loadProfiles(
                memberList,
                UserProfileSearchCallback(memberList, callback, this, keyword)
            )
        }
    }

    /**
     * Names match if they contain the keyword anywhere, ignoring case. Pinyin must start with it,
     * as full spelling or as initials. For "zhang^san", keyword "zs" matches the initials and
     * "zhangs" matches the full "zhangsan", but "san" matches neither.
     */
    private fun matchesKeyword(
        keyword: String,
        userProfileObject: UserProfileObject,
        member: ConfMember?
    ): Boolean {
        val allNames = ArrayList<String?>()
        val allPinyins = ArrayList<String?>()
        if (member != null) {
            allNames.add(member.agent.userNick)
            allNames.add(member.agent.originNick)
            allPinyins.add(member.agent.nickPinyin)
            allPinyins.add(member.agent.originalNickPinyin)
        }
        allNames.add(userProfileObject.nick)
        allNames.add(userProfileObject.alias)
        allPinyins.add(userProfileObject.nickPinyin)
        allPinyins.add(userProfileObject.aliasPinyin)
        for (name in allNames) {
            if (!name.isNullOrEmpty() && name.contains(keyword, true)) {
                return true
            }
        }
        for (pinyin in allPinyins) {
            if (pinyin.isNullOrEmpty()) continue
            // Drops the '^' separators and '?' markers so that "zhang^san" compares as "zhangsan".
            val fullPinyin = pinyin.filterNot { it == '^' || it == '?' }
            if (fullPinyin.startsWith(keyword, true)) {
                return true
            }
            val initials = extractInitials(pinyin)
            if (initials.startsWith(keyword, true)) {
                return true
            }
        }
        return false
    }

    /**
     * Takes the first character of each '^'-separated syllable, skipping empty ones and those
     * starting with '?'. For example, "zhang^?^san" gives "zs".
     */
    private fun extractInitials(pinyin: String): String {
        val initials = DDStringBuilderProxy.getDDStringBuilder()
        pinyin.split(Regex("\\^")).forEach {
            if (it.isNotEmpty() && it[0] != '?') {
                initials.append(it[0])
            }
        }
        return initials.toString()
    }

    private class ConfMemberSearchCallback(
        private val allMembers: List<ConfMember>,
        private val callback: Callback<List<ConfMember>?>,
        private val presenter: TeleConfMemberSearchPresenter,
        private val keyword: String
    ) : Callback<List<ConfMember>?> {
        override fun onSuccess(result: List<ConfMember>?) {
            // An empty profile result or a failure reports null, so the view is cleared with no
            // further fallback.
            if (result.isNullOrEmpty()) {
                callback.onSuccess(null)
                return
            }
            // Matches are collected as uid strings and then mapped back onto allMembers, so the
            // result keeps the local list order.
            val matchedUids = result.filter { member ->
                val profile = member.localExtension.get("userprofile") as? UserProfileObject
                profile != null && presenter.matchesKeyword(keyword, profile, member)
            }.map { it.uid.toString() }.toSet()
            if (matchedUids.isNotEmpty()) {
                callback.onSuccess(allMembers.filter { matchedUids.contains(it.uid) })
            } else {
                callback.onSuccess(emptyList())
            }
        }

        override fun onFailure(errorResult: CallResult?) {
            callback.onSuccess(null)
        }
    }

    private class UserProfileSearchCallback(
        private val allMembers: List<ConfMember>,
        private val callback: Callback<List<ConfMember>?>,
        private val presenter: TeleConfMemberSearchPresenter,
        private val keyword: String
    ) : Callback<List<UserProfileObject>?> {
        override fun onSuccess(result: List<UserProfileObject>?) {
            if (!result.isNullOrEmpty()) {
                val matchedUids = result.filter { profile ->
                    presenter.matchesKeyword(keyword, profile, null)
                }.map { it.uid.toString() }.toSet()
                if (matchedUids.isNotEmpty()) {
                    callback.onSuccess(allMembers.filter { matchedUids.contains(it.uid) })
                } else {
                    callback.onSuccess(emptyList())
                }
            } else {
                callback.onSuccess(null)
            }
        }

        override fun onFailure(errorResult: CallResult?) {
            callback.onSuccess(null)
        }
    }

    /**
     * Only this wrapper links remote to local search; it holds keyword and waitingRoom so the
     * fallback repeats the same query.
     */
    private class RemoteSearchCallback(
        private val callback: Callback<List<ConfMember>?>,
        private val presenter: TeleConfMemberSearchPresenter,
        private val keyword: String,
        private val waitingRoom: Boolean
    ) : Callback<List<ConfMember>?> {
        override fun onSuccess(result: List<ConfMember>?) {
            callback.onSuccess(result)
        }

        override fun onFailure(errorResult: CallResult?) {
            Logger.log(TAG, errorResult?.toString())
            presenter.searchLocal(keyword, callback, waitingRoom)
        }
    }

    private companion object {
        const val TAG: String = "TeleConfMemberSearchPresenter"
        const val DEFAULT_MIN_SEARCH_SIZE: Int = 30
        const val MIN_SEARCH_KEY: String = "minUserAddSearch"
    }
}
