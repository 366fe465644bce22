/*
 * Loads a conversation's members and turns them into MemberItem rows for a picker view. The public
 * load path runs loadData, then fetchMembers, then listBotUsers, then handleMembers, then
 * fetchProfilesInBatches, then deliverLoaded. Along the way, members are indexed by open id and
 * profiles are fetched in streamed batches. buildItem then merges each profile with its member on
 * a background thread. The result reaches the view on the UI thread, or onLoadFailed is called on
 * errors. getMembersFromLocal is a separate one-shot path that hands items to a caller's callback
 * instead of the view.
 */
package taurus

import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.android.dingtalkim.utils.name.ImUserDisplaySituation
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.user.interfaze.model.User
import com.alibaba.wukong.Callback
import com.alibaba.wukong.CallbackUtils
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.GroupNickService
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Member
import java.util.concurrent.atomic.AtomicInteger

/**
 * Registers itself with the view on construction, so the view can call back into loadData and the
 * other contract methods.
 */
class MemberLoadPresenter(private val view: LoadContract.LoadView) : LoadContract.LoadPresenter {
    /**
     * Returned as-is by currentUids, so callers see this same mutable list rather than a snapshot.
     */
    private val uidList = mutableListOf<Long>()

    init {
        view.setPresenter(this)
    }

    /**
     * Entry point from the view; all loading is asynchronous and ends in either view.onDataLoaded
     * or view.onLoadFailed.
     */
    override fun loadData(args: ChooseArgs) {
        // marked until the load ends, so that a page does not start a second one
        UserEventManager.getInstance().setLoading(args.cid(), true)
        loadConversation(args)
    }

    /**
     * Without a conversation, no fetch is made and the view still gets a result: deliverLoaded
     * with null profiles yields an empty list.
     */
    private fun loadConversation(args: ChooseArgs) {
        if (args.conversation() == null) {
            Logger4.log(TAG, "loadData with null conversation")
            deliverLoaded(null, null, args)
            return
        }

        fetchMembers(args)
    }

    /**
     * Builds items for every member of cid and returns them through callback rather than the view.
     * A null cid fails at once with the reason "cid null".
     */
    override fun getMembersFromLocal(cid: String?, uids: List<Long>, callback: Callback<List<MemberItem>>) {
        if (cid == null) {
            Logger4.log(TAG, "getMembersFromLocal with null cid")
            CallbackUtils.onException(callback, null, "cid null")
            return
        }

        val conversationService = IMEngine.getIMService(ConversationService::class.java)
        if (conversationService != null) {
            // Range 0 to Int.MAX_VALUE asks for all members, unlike fetchMembers, which is capped
            // by args.getMemberCount().
            conversationService.listMembers(object : Callback<List<Member>> {
                override fun onSuccess(members: List<Member>?) {
                    if (members != null) {
                        updateGroupNicks(members)
                        // Keys members by open id; profiles are later matched back through their
                        // uid, so a duplicate open id keeps the last member.
                        val memberMap: Map<Long, Member> = members.associateBy { it.user().openId() }
                        val userProfileMgr = ContactInterface.getInterfaceImpl()
                        // Requests profiles for exactly the open ids of the listed members; the
                        // first argument is passed through unchanged.
                        userProfileMgr.getUserProfileList(true, memberMap.keys.toList(), object : DataCallback<List<UserProfileObject>> {
                            override fun onDataReceived(userProfileObjects: List<UserProfileObject>?) {
                                val chooseArgs = ChooseArgs()
                                chooseArgs.setCid(cid)
                                // An empty activity identify makes buildItem use the
                                // MEMBER_GROUP_NORMAL display situation and skips the
                                // admin-exclusion branch.
                                chooseArgs.setActivityIdentify("")
                                val data = userProfileObjects?.map {
                                    buildItem(chooseArgs, memberMap[it.uid], it)
                                } ?: emptyList()
                                callback.onSuccess(data.toMutableList())
                            }

                            override fun onException(code: String?, reason: String?) {
                                callback.onException(code, reason)
                            }

                            override fun onProgress(data: Any?, progress: Int) {

                            }
                        })
                    }
                }

                override fun onProgress(members: List<Member>, progress: Int) {

                }

                override fun onException(code: String?, reason: String?) {
                    callback.onException(code, reason)
                }

            }, cid, 0, Int.MAX_VALUE)
        }
    }

    /**
     * Pushes the members' group nicks into the local nick store; the outcome is only logged, and
     * loading does not wait for it.
     */
    private fun updateGroupNicks(members: List<Member>) {
        val groupNickService = IMEngine.getIMService(GroupNickService::class.java)
        groupNickService.updateLocalGroupNicks(GroupNickUtils.fromMembers(members), object : Callback<Int> {
            override fun onSuccess(result: Int?) {
                TaurusLog2.e(TAG, "updateGroupNickCache onSuccess:" + result)
            }

            override fun onProgress(result: Int?, progress: Int) {

            }

            override fun onException(code: String?, reason: String?) {
                TaurusLog2.e(TAG, "updateGroupNickCache onException:" + code + ", " + reason)
            }
        }, true)
    }

    /**
     * Merges one profile with its member, which may be null when no member matched the uid. It
     * fills names, role, org label and display name. For "identify_add_admin" it can also add the
     * item to the args' disabled-selection set as a side effect.
     */
    private fun buildItem(args: ChooseArgs, member: Member?, profile: UserProfileObject): MemberItem {
        val item = MemberItem()
        // Marks the item as a robot if either the member says so or the profile's userType is 5.
        item.setRobot(member?.isRobot == true || profile.userType == 5)
        item.setAlias(profile.alias)
        item.setAliasPinyin(profile.aliasPinyin)
        item.setCid(args.cid())
        item.setNickPinyin(profile.nickPinyin)
        item.setUid(profile.uid)
        item.setAvatarMediaId(profile.avatarMediaId)
        // A missing member falls back to ORDINARY, so profiles without a member still get a role
        // value.
        val roleType = member?.roleType() ?: Member.RoleType.ORDINARY
        item.setRoleType(roleType.typeValue())
        item.setLoadTime(System.currentTimeMillis())
        val groupNick = member?.groupNick()
        item.setGroupNick(groupNick?.groupNick)
        item.setRealName(profile.realName)
        // The nick is the first non-empty of alias, real name and the cached remark for this uid,
        // in that order.
        item.setNick(NameUtils.pickNonEmpty(item.getAlias(), item.getRealName(), UserRemarkCache.getInstance().getRemark(item.getUid())))

        // The two at-mention activity ids choose the AT_LIST display situation; every other value,
        // null included, uses the member-list situation.
        val activityId: String? = args.activityIdentify()
        if (activityId.equals("ACTIVITY_IDENTIFY_AT") ||
            activityId.equals("ACTIVITY_IDENTIFY_AT_MAP")
        ) {
            item.setDisplayName(DisplayNameFormatter.getDisplayName(ImUserDisplaySituation.AT_LIST_GROUP_NORMAL, item.getGroupNick(), item.getAlias(), item.getNick()))
        } else {
            item.setDisplayName(DisplayNameFormatter.getDisplayName(ImUserDisplaySituation.MEMBER_GROUP_NORMAL, item.getGroupNick(), item.getAlias(), item.getNick()))
        }
        // The org label is only set when the profile carries an extension map; otherwise it stays
        // unset.
        if (profile.extensionMap != null) {
            var list: List<User.SimpleOrganization>?
            try {
                list = JSON.parseArray(profile.extensionMap.get("userMainPositionLinesKey"), User.SimpleOrganization::class.java)
            } catch (e: Exception) {
                list = emptyList()
            }
            val selfDomainCode = profile.extensionMap.get("selfDomainCodeKey")
            val userDomainCode = profile.extensionMap.get("userDomainCodeKey")
            val header = PositionUtils.formatPositions(list)
            // Same domain, or no own domain code, gives the plain header; otherwise the user's
            // domain tag is appended, e.g. header "Sales" with tag "X" gives "Sales@X".
            if (selfDomainCode == null || selfDomainCode == userDomainCode) {
                item.setOrgLabel(header)
            } else {
                item.setOrgLabel(header + "@" + profile.extensionMap.get("userDomainTagKey"))
                // The disabled entry goes to the choose control's set when one exists, else to the
                // args' own disable list.
                if (args.activityIdentify() == "identify_add_admin") {
                    // a member from another domain cannot be picked as admin
                    if (args.chooseControl() != null) {
                        args.chooseControl()?.getDisableSelectResult()!!.add(MemberUtils.toUserIdentity(item))
                    } else {
                        args.disabledIdentities().add(MemberUtils.toUserIdentity(item))
                    }
                }
            }
        }
        return item
    }

    /**
     * Loads up to args.getMemberCount() members, appends any bots, then hands the combined list to
     * handleMembers.
     */
    private fun fetchMembers(args: ChooseArgs) {
        val conversationService = IMEngine.getIMService(ConversationService::class.java)

        // An empty or null member list only logs and stops, so the view gets neither data nor a
        // failure callback in that case.
        conversationService.listMembers(object : Callback<MutableList<Member>> {
            override fun onSuccess(members: MutableList<Member>?) {
                if (members == null || members.isEmpty()) {
                    Logger4.log(TAG, "listMembers failed")
                    UserEventManager.getInstance().setLoading(args.cid(), false)
                    return
                }

                updateGroupNicks(members)

                // Runs after the nick update is started but does not wait for it.
                listBotUsers(args, object : ConversationCallback<List<Member>>() {
                    override fun onSuccess(robots: List<Member>) {
                        // Bots are appended to the same list, so they are indexed and profiled
                        // like human members.
                        members.addAll(robots)

                        handleMembers(members, args)
                    }
                })
            }

            override fun onProgress(members: MutableList<Member>, progress: Int) {

            }

            // A failed member query is the only point in this path, besides a profile batch error,
            // that reports failure to the view.
            override fun onException(code: String?, reason: String?) {
                Logger4.log(TAG, "listMembers failed, code=" + code + ", reason=" + reason)
                UserEventManager.getInstance().loadFailed(args.cid(), view)
                view.onLoadFailed()
            }
        }, args.cid(), 0, args.getMemberCount())
    }

    /**
     * Always answers through callback.onSuccess: with an empty list when robots are not wanted,
     * and also when the bot query fails. Member loading therefore continues without bots.
     */
    private fun listBotUsers(args: ChooseArgs, callback: Callback<List<Member>>) {
        if (!args.shouldLoadRobots()) {
            callback.onSuccess(emptyList())
            return
        }

        val dataCallback: DataCallback<List<Member>> = object : DataCallback<List<Member>> {
            override fun onDataReceived(robots: List<Member>?) {
                Logger4.log(TAG, "listBotUserByCid, cid=" + args.cid() + ", robots.size=" + robots?.size)

                callback.onSuccess(robots ?: emptyList())
            }

            override fun onProgress(data: Any?, progress: Int) {

            }

            override fun onException(code: String?, reason: String?) {
                Logger4.log(TAG, "listBotUserByCid failed, cid=" + args.cid() + ", code=" + code + ", reason=" + reason)
                callback.onSuccess(emptyList())
            }
        }
        BotUserManager.getInstance().listBotUserByCid(args.cid(), dataCallback)
    }

    /**
     * Indexes members by open id and starts the batched profile fetch; no members means an empty
     * list is delivered.
     */
    override fun handleMembers(members: List<Member>?, args: ChooseArgs) {
        Logger4.log(TAG, "handleMembers members.size=" + members?.size)
        if (members == null || members.isEmpty()) {
            deliverLoaded(null, null, args)
            return
        }

        // Members whose user() is null are dropped during indexing and so never get an item.
        val indexedMembers: MutableMap<Long, Member> = mutableMapOf()
        indexMembers(indexedMembers, members)
        fetchProfilesInBatches(args, indexedMembers)
    }

    /**
     * Splits the uids into chunks of MEMBER_PAGE_SIZE and fetches each chunk separately. A shared
     * counter decides which answer triggers delivery.
     */
    private fun fetchProfilesInBatches(args: ChooseArgs, mappedMembers: Map<Long, Member>) {
        val uids: List<Long> = mappedMembers.keys.toList()
        // Step and size are both MEMBER_PAGE_SIZE with partial windows kept. For example, 25000
        // uids give chunks of 10000, 10000 and 5000, and 3 uids give one chunk of 3.
        val uidBatches: List<List<Long>> = uids.windowed(MEMBER_PAGE_SIZE, MEMBER_PAGE_SIZE, true)
        // Starts at the number of chunks; each chunk's onSuccess decrements it, and delivery
        // happens when it reaches zero.
        val pending = AtomicInteger(uidBatches.size)
        if (uidBatches.isEmpty()) {
            // no member with a user: nothing to fetch, the load ends with no rows
            deliverLoaded(null, mappedMembers, args)
            return
        }

        // delivers once the last outstanding batch has answered
        val collected: MutableList<UserProfileObject> = ArrayList()
        val profilesCallback = object : ConversationCallback<List<UserProfileObject>?>() {
            override fun onSuccess(profiles: List<UserProfileObject>?) {
                synchronized(collected) {
                    collected.addAll(profiles ?: emptyList())
                }
                val remaining = pending.decrementAndGet()
                if (remaining <= 0) {
                    deliverLoaded(synchronized(collected) { collected.toList() }, mappedMembers, args)
                }
            }
        }

        // All chunks are requested at once, so their answers may arrive in any order.
        for (i in 0 until uidBatches.size) {
            fetchProfileBatch(uidBatches[i], args, mappedMembers, profilesCallback)
        }
    }

    /**
     * Streams profiles for one chunk in sub-batches of PROFILE_BATCH_SIZE. Partial lists are
     * collected in dataList, and the final callback reports the whole collection.
     */
    private fun fetchProfileBatch(uids: List<Long>, args: ChooseArgs, mappedMembers: Map<Long, Member>,
                                  callback: ConversationCallback<List<UserProfileObject>?>) {
        val dataList: MutableList<UserProfileObject> = ArrayList()

        // dataList lives per chunk, so progress from one chunk never mixes with another.
        val dataCallback: DataCallback<List<UserProfileObject>> = object : DataCallback<List<UserProfileObject>> {
            override fun onDataReceived(profiles: List<UserProfileObject>?) {
                Logger4.log(TAG, "loadUserProfilesBatch onDataReceived.size=" + profiles?.size
                        + ", cid=" + args.cid())
                dataList.addAll(profiles ?: emptyList())
                callback.onSuccess(dataList)
            }

            override fun onException(code: String?, reason: String?) {
                UserEventManager.getInstance().loadFailed(args.cid(), view)
                view.onLoadFailed()
            }

            // Progress payloads that are not lists are ignored; lists are appended so that
            // onDataReceived can report everything streamed.
            override fun onProgress(data: Any?, progress: Int) {
                if (data !is List<*>) {
                    return
                }

                val profiles = data as List<*>
                Logger4.log(TAG, "loadUserProfilesBatch onProgress.size=" + profiles.size
                        + ", cid=" + args.cid())
                dataList.addAll(profiles as List<UserProfileObject>)
            }
        }

        val userProfileMgr = ContactInterface.getInterfaceImpl()
        // With PROFILE_BATCH_SIZE 100, a chunk of 250 uids is streamed as sub-batches of at most
        // 100.
        userProfileMgr.getUserProfileByUidsStreaming(uids, PROFILE_BATCH_SIZE, dataCallback)
    }

    /**
     * Maps open id to member; a later member with the same open id replaces the earlier one.
     */
    private fun indexMembers(indexedMember: MutableMap<Long, Member>, members: List<Member>) {
        for (member in members) {
            // Skips members without a user, since their open id cannot be read.
            if (member.user() == null) {
                continue
            }

            indexedMember[member.user().openId()] = member
        }
    }

    /**
     * Moves item building off the calling thread; the result is posted back to the UI thread by
     * buildItemsAndDeliver.
     */
    private fun deliverLoaded(profiles: List<UserProfileObject>?, mappedMembers: Map<Long, Member>?, args: ChooseArgs) {
        runInBackground {
            buildItemsAndDeliver(profiles, args, this, mappedMembers)
        }
    }

    /**
     * Builds one item per profile, removes duplicates, filters out excluded ids, and posts the
     * list to the view. Null profiles give an empty list.
     */
    private fun buildItemsAndDeliver(profiles: List<UserProfileObject>?,
                                     args: ChooseArgs,
                                     presenter: MemberLoadPresenter,
                                     mappedMembers: Map<Long, Member>?) {
        val data = profiles?.map {
            presenter.buildItem(args, mappedMembers?.get(it.uid), it)
        } ?: emptyList()

        val dataResult = data.toMutableList()
        // Deduplication relies on MemberItem's equality. Rebuilding from the set means the final
        // order follows the set's iteration order rather than the profile order.
        val dataSet: MutableSet<MemberItem> = mutableSetOf<MemberItem>()
        dataSet.addAll(dataResult)

        dataResult.clear()
        dataResult.addAll(dataSet)

        // drop the items the args exclude
        val iterator = dataResult.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (args.getExcludeIds().contains(item.getId())) {
                iterator.remove()
            }
        }

        Logger4.log(TAG, "onDataLoaded members.size=" + dataResult.size
                + ", cid=" + args.cid())
        // The view is only touched on the UI thread, since this method runs on a background
        // thread.
        CallbackUtils.runOnUiThread(Runnable {
            UserEventManager.getInstance().loadEnded(args.cid(), dataResult, presenter.view)
            presenter.view.onDataLoaded(dataResult)
        })
    }

    /**
     * Each call starts a new thread whose name is the tag plus this presenter's hash code.
     */
    private fun runInBackground(runnable: Runnable) {
        val threadPool = ActivityUtils.newThread(TAG + hashCode())
        threadPool.start(runnable)
    }

    /**
     * Returns the live field itself, so callers share its contents.
     */
    override fun currentUids(): List<Long> {
        return uidList
    }

    override fun onStart() {

    }

    override fun onResume() {

    }

    override fun onDestroy() {

    }

    /**
     * PROFILE_BATCH_SIZE limits one streamed profile sub-request, while MEMBER_PAGE_SIZE limits
     * one chunk of uids.
     */
    companion object {
        private const val TAG = "LoadPresenter"
        private const val PROFILE_BATCH_SIZE = 100
        private const val MEMBER_PAGE_SIZE = 10000
        private const val DEFAULT_UID = 0L
    }
}
