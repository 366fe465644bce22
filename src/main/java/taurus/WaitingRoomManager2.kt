/*
 * Keeps the host's waiting-room user list for one conference session and notifies listeners of
 * each change. start registers for conference pushes and triggers the first fetch:
 * getWaitingUserList queries member uids, then their details, and seeds the list through
 * initUsers. After that, join and leave pushes go to addUsers and removeUsers. These keep users,
 * sorted by joinTime, in step with the usersByKey and userIds indexes. destroy clears all three
 * and unregisters, and the admit and reject calls only forward requests without touching the local
 * list.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomMemberInfo
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEventDispatcher
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 管理所有等候室用户
 */
class WaitingRoomManager2(private val session: IConfSession) : ConfPushEventDispatcher.ConfPushEventHandler {

    companion object {
        private const val TAG = "WaitingRoomUsers"
    }

    /**
     * A copy-on-write set lets listeners add or remove themselves during a notification loop.
     * Adding the same listener twice returns false.
     */
    private val listeners: CopyOnWriteArraySet<ListChangeListener<WaitingRoomUser>> by lazy {
        CopyOnWriteArraySet<ListChangeListener<WaitingRoomUser>>()
    }

    /**
     * Kept in ascending joinTime order through comparator, and handed to listeners directly rather
     * than as a copy.
     */
    val users = mutableListOf<WaitingRoomUser>()
    // 当前等候室用户uid
    private val userIds = mutableSetOf<String>()

    /**
     * Maps (uid, deviceId) to the stored instance so that pushes are merged into it instead of
     * duplicated. userIds holds uids only.
     */
    private val usersByKey = mutableMapOf<Pair<String, String>, WaitingRoomUser>()

    // 是否正在获取等候室用户
    private var fetching = false
    // 是否获取过数据
    private var initialized = false
    private val comparator: Comparator<WaitingRoomUser> by lazy {
        Comparator<WaitingRoomUser> { o1, o2 -> o1.joinTime.compareTo(o2.joinTime) }
    }

    fun addListener(listener: ListChangeListener<WaitingRoomUser>): Boolean {
        return listeners.add(listener)
    }

    fun removeListener(listener: ListChangeListener<WaitingRoomUser>): Boolean {
        return listeners.remove(listener)
    }

    /**
     * Registering before fetching means pushes that arrive while the query runs are already
     * merged. The fetched list then dedupes against them by key.
     */
    fun start() {
        ConfPushEventDispatcher.getInstance().addPushEventHandler(this)
        getWaitingUserList()
    }

    /**
     * addUsers already notifies with its own change range, so listeners get a second callback here
     * covering the whole list from 0 to users.size.
     */
    fun initUsers(list: List<WaitingRoomUser>) {
        Logger6.log(TAG, "init size=${list.size}")
        addUsers(list)

        initialized = true
        listeners.forEach {
            it.onListChanged(ChangeRange().also { range ->
                range.addRange(0, users.size)
            }, users, CollectionUtils3.emptyList())
        }
    }

    /**
     * 获取会控界面等候室用户列表
     * @return 当前会控界面等候室用户列表，不可用或非主持人时为null
     */
    fun getWaitingUserList(): List<WaitingRoomUser>?{

        // The fetching and initialized flags are plain fields, so this entry point asserts the
        // main thread.
        RuntimeChecks.assertMainThreadWithMessage("WaitingRoomUsers.getWaitingUserList")
        // Returns null for non-hosts or when the waiting room is unavailable, and in that case
        // starts no query.
        if (!WaitingRoomUtils.isWaitingRoomAvailable(session) || !session.self.isHost(true)) {
            return null
        }

        // A query is made at most once until destroy resets initialized, or until a failure clears
        // fetching.
        if (fetching || initialized) {
            return users
        }

        fetching = true
        WaitingRoomUtils.queryWaitingMemberUids(session, object : Callback3<List<String>> {
            override fun onSuccess3(result: List<String>?) {
                DebugLog2.log(TAG, "getWaitingMemberUids.onSuccess: size = [${result?.size}]")
                // An empty or null uid result still marks the list initialized, with zero users.
                if (result.isNullOrEmpty()) {
                    initUsers(CollectionUtils3.emptyList())
                    fetching = false
                    return
                }
                WaitingRoomUtils.queryWaitingMemberDetails(session, result, object : Callback3<List<MoziWaitingRoomMemberInfo>> {
                    override fun onSuccess3(result: List<MoziWaitingRoomMemberInfo>?) {
                        DebugLog2.log(TAG, "getWaitingMemberDetails.onSuccess: size = [${result?.size}]")
                        // Records that fail fromIdl validation are dropped silently apart from
                        // that method's log.
                        val mappedInfo = result?.mapNotNull { WaitingRoomUser.fromIdl(it) }
                        initUsers(mappedInfo ?: CollectionUtils3.emptyList())
                        fetching = false
                    }

                    // On failure initialized stays false, so the next getWaitingUserList call
                    // queries again.
                    override fun onFailure(result: CallResult) {
                        logFailure("getWaitingMemberDetails", result)
                    }

                })
            }

            override fun onFailure(result: CallResult) {
                logFailure("getWaitingMemberUids", result)
            }

            // Shows the failure message as a toast when one exists, and clears fetching so that a
            // retry is possible.
            private fun logFailure(source: String, result: CallResult?) {
                DebugLog2.log(TAG, "$source.onFail: failure = [$result]")
                result?.message?.let { ToastProvider.getProvider().showToastText(it) }
                fetching = false
            }
        })

        // Returns at once, usually before the callbacks run, so callers rely on listener
        // notifications for the fetched users.
        return users
    }

    /**
     * 是否是等候室用户
     *
     * @param uid  用户ID
     * @return true: 是等候室用户，否则不是
     */
    fun isWaiting(uid: String): Boolean{
        // Matches by uid alone, so any device of that user counts.
        return userIds.contains(uid)
    }

    /**
     * Takes a snapshot before clearing so listeners still receive the removed users. Resetting
     * initialized makes the next getWaitingUserList refetch.
     */
    fun destroy() {
        Logger6.log(TAG, "destroy")
        val clone = users.toList()
        userIds.clear()
        usersByKey.clear()
        users.clear()
        listeners.forEach {
            it.onListChanged(ChangeRange().also {
                it.addRange(0, clone.size)
            }, CollectionUtils3.emptyList(), clone)
        }
        initialized = false
        ConfPushEventDispatcher.getInstance().removePushEventHandler(this)
    }

    fun admitUser(user: WaitingRoomUser, callback: Callback3<Any?>) {
        WaitingRoomUtils.admitWaitingMember(session, user.toPermissionUserModel(), callback)
    }

    fun rejectUser(user: WaitingRoomUser, notify: Boolean, callback: Callback3<Any?>) {
        WaitingRoomUtils.rejectWaitingMember(session, user.toPermissionUserModel(), notify, callback)
    }

    fun admitAll(callback: Callback3<Any?>) {
        // Sends an empty member list with the flag true instead of the current users.
        WaitingRoomUtils.admitWaitingMembers(session, CollectionUtils3.emptyList(), true, callback)
    }

    fun rejectAll(notify: Boolean, callback: Callback3<Any?>) {
        WaitingRoomUtils.rejectWaitingMembers(session, CollectionUtils3.emptyList(), true, notify, callback)
    }

    override fun onPushEvent(pushEvent: ConfPushEvent?) {
        // Only event type 11 is handled, and it is cast to the waiting-room push type.
        if (pushEvent != null && pushEvent.eventType == 11) {
            handleWaitingRoomPush(pushEvent as ConfPushEvent.ConfWaitingRoomPushEvent)
        }
    }

    private fun handleWaitingRoomPush(event: ConfPushEvent.ConfWaitingRoomPushEvent) {
        // Pushes addressed to another conference id are dropped.
        if (session.confId != event.confId) {
            DebugLog2.log(TAG, "handleWaitingRoomStatusChangePush: push to wrong conf, now = [${session.confId}], target = [${event.confId}]")
            return
        }
        val data = event.members?.mapNotNull { WaitingRoomUser.fromIdl(it) }
        if (data.isNullOrEmpty()) {
            DebugLog2.log(TAG, "handleWaitingRoomStatusChangePush: no change")
            return
        }
        // Scenes other than join and leave are ignored.
        when (event.changeScene) {
            "join" -> addUsers(data)
            "leave" -> removeUsers(data)
        }
    }

    /**
     * Example: stored A has updateTime 100 and joinTime 10, and pushed A has updateTime 120 and
     * joinTime 30. A's joinTime becomes 30 and A is repositioned. A push with updateTime 100 is
     * skipped. Listeners are always called with the whole input list, even when the range is
     * empty.
     */
    private fun addUsers(list: List<WaitingRoomUser>) {
        val usersRange = ChangeRange()

        for (data in list) {
            val existed = usersByKey[data.userKey]
            if (existed != null) {
                if (data.isNewerThan(existed)) {
                    DebugLog2.log(TAG, "waiting user update = [$data]")
                    data.copyJoinTimeTo(existed)
                    usersRange.addAll(SortedListUtils.repositionRange(users, existed, comparator, true))
                } else {
                    DebugLog2.log(TAG, "waiting user not update exist = [$existed], data [$data]")
                }
                continue
            }
            DebugLog2.log(TAG, "waiting user join = [$data]")
            usersRange.addAll(SortedListUtils.insertSortedRange(users, data, comparator))
            usersByKey[data.userKey] = data
            userIds.add(data.userKey.first)
        }
        listeners.forEach {
            it.onListChanged(usersRange, list, CollectionUtils3.emptyList())
        }
    }

    /**
     * Removal needs a strictly newer updateTime than the stored record, so a leave record stamped
     * 100 against a stored 100 keeps the user. Unknown keys are only logged, and listeners receive
     * the whole input list as removed.
     */
    private fun removeUsers(list: List<WaitingRoomUser>) {
        val removedRange = ChangeRange()
        for (data in list) {
            val existed = usersByKey[data.userKey]
            if (existed != null) {
                if (data.isNewerThan(existed)) {
                    DebugLog2.log(TAG, "waiting user leaved = [$data]")
                    removedRange.addAll(SortedListUtils.removeRange(users, existed))
                    usersByKey.remove(data.userKey)
                    if (usersByKey.keys.none { it.first == data.userKey.first }) {
                        userIds.remove(data.userKey.first)
                    }
                } else {
                    DebugLog2.log(TAG, "waiting user not removed exist = [$existed], data [$data]")
                }
                continue
            }
            DebugLog2.log(TAG, "handleWaitingRoomStatusChangePush: remove not existing user = [${data}.metaData]")
        }
        listeners.forEach {
            it.onListChanged(removedRange, CollectionUtils3.emptyList(), list)
        }
    }

}
