/*
 * Merges user lookups that arrive close together into one batched query, and routes each answer
 * back to every caller whose ids it covers. Callers go through enqueueUserRequest, which files the
 * id list and callback under lock and then either runs batchRunnable at once or posts it on the
 * main-thread handler 500 ms later. batchRunnable snapshots the pending ids into sentUserIds,
 * stamps lastRequestTime and calls UserListLoader.queryUsers. Its success and failure paths then
 * clear sentUserIds, drop the answered ids from pendingUserIds, and fire and remove the matching
 * callbacks.
 */
package taurus

import android.os.SystemClock
import android.text.TextUtils
import com.alibaba.taurus.im.utils.ImThrowable
import com.alibaba.taurus.user.interfaze.model.User
import io.reactivex.schedulers.Schedulers

/**
 * 对用户查询的封装，目的是在内存中合并请求；
 */
class ContactMergeRequestUtil {
    companion object {
        private const val TAG = "ContactMergeRequestUtil"
    }

    /**
     * Elapsed-realtime stamp of the last batch send; because it starts at 0, the first enqueue
     * sends at once unless the device booted less than 500 ms ago.
     */
    private var lastRequestTime: Long = 0
    /**
     * Guards sentUserIds, pendingUserIds and pendingCallbacks; Kotlin synchronized is reentrant,
     * so batchRunnable can run inside enqueueUserRequest while the lock is already held.
     */
    private val lock = Any()
    private val pendingUserIds: HashSet<Long>
    private val sentUserIds = HashSet<Long>()
    /**
     * Keys compare list contents, so a second request with an equal id list replaces the earlier
     * callback; a null value means nobody is told of the result.
     */
    private val pendingCallbacks: HashMap<List<Long>, ResultCallback<List<User>>?>

    init {
        pendingUserIds = HashSet()
        pendingCallbacks = HashMap()
    }

    private val batchRunnable: Runnable = object : Runnable {
        override fun run() {
            val requestIdList: List<Long> = synchronized(lock) {
                // 记录本次发送查询请求时的idList
                val ids = pendingUserIds.toList()
                // 记录已发送请求的idList，同时清空
                sentUserIds.clear()
                sentUserIds.addAll(ids)
                ids
            }
            lastRequestTime = SystemClock.elapsedRealtime()
            val observable =
                UserListLoader.queryUsers(requestIdList).subscribeOn(Schedulers.computation())
            observable.subscribe(
                { userBeans: List<User> -> onUsersLoaded(requestIdList, userBeans) },
                { throwable: Throwable -> onLoadFailed(requestIdList, throwable) }
            )
        }

        // Example: the response holds accountIds "1" and "2". A callback keyed [1, 2] fires with
        // both users. One keyed [2, 3] shares one id, so it fires with user 2 only. One keyed [4]
        // shares none and stays in pendingCallbacks.
        private fun onUsersLoaded(
            requestIdList: List<Long>,
            userBeans: List<User>
        ) {
            for (user in userBeans) {
                // Blank names are logged and replaced with the localized not-exist text before any
                // callback sees the users.
                if (TextUtils.isEmpty(user.name)) {
                    TaurusLog2.logError(
                        TAG,
                        "user not exist: " + user.name + ", " + user.accountId
                    )
                    user.name =
                        AppContext2.getContext().getString(ResourceIds7.StringIds.im_user_not_exist)
                }
            }
            val successList: List<String?> =
                userBeans.map { it.accountId }
            synchronized(lock) {
                // Emptying the in-flight set makes a later request for the same ids start a new
                // batch instead of waiting on this one.
                sentUserIds.clear()
                // 更新pendingUserIds和pendingCallbacks中数据
                pendingUserIds.removeAll(requestIdList)
                val iterator =
                    pendingCallbacks.entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    val requestIds = entry.key
                    // Keys hold Long ids while responses carry string accountIds, so keys are
                    // compared as decimal strings.
                    val userIds: List<String> =
                        requestIds.map { it.toString() }
                    val callback = entry.value
                    val shareCount: Int =
                        successList.intersect(userIds).size
                    if (successList.containsAll(userIds) || shareCount < userIds.size && shareCount > 0) {
                        iterator.remove()
                        // 触发回调
                        val list: List<User> =
                            userBeans.filter { userIds.contains(it.accountId) }
                        callback?.onSuccess(list)
                    }
                }
            }
        }

        // Only callbacks whose every id was in this batch get the error; a callback that also
        // asked for ids sent in another batch stays registered.
        private fun onLoadFailed(
            requestIdList: List<Long>,
            throwable: Throwable
        ) {
            // 更新pendingUserIds和pendingCallbacks，并且都处理失败
            synchronized(lock) {
                sentUserIds.clear()
                pendingUserIds.removeAll(requestIdList)
                val iterator =
                    pendingCallbacks.entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    val requestIds = entry.key
                    val callback = entry.value
                    if (requestIdList.containsAll(requestIds)) {
                        iterator.remove()
                        if (throwable is ImThrowable) {
                            callback?.onError(
                                ErrorInfo(
                                    throwable.errorCode,
                                    throwable.errorMsg
                                )
                            )
                        } else {
                            // Failures that are not ImThrowable report code "-1" with the
                            // exception's message.
                            callback?.onError(
                                ErrorInfo(
                                    "-1",
                                    throwable.message
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Example: a batch went out at t=0. A request at t=200 ms posts the runnable for t=700. A
     * request at t=600 finds 600 > 500, cancels that post and sends both requests' ids at once.
     */
    fun enqueueUserRequest(
        userIds: List<Long>,
        callback: ResultCallback<List<User>>?
    ) {
        synchronized(lock) {
            // 如果userIds中的id只要有一个没向服务器发送查询请求，那么就将该request放入等待列表中，准备执行；
            if (sentUserIds.containsAll(userIds)) {
                pendingCallbacks.put(userIds, callback)
            } else {
                pendingUserIds.addAll(userIds)
                pendingCallbacks.put(userIds, callback)
                // 待查询用户超过100个或距上次查询超过500ms时立即查询，否则延时500ms合并后再查询
                if (pendingUserIds.size > 100) {
                    batchRunnable.run()
                } else if (SystemClock.elapsedRealtime() - lastRequestTime > 500) {
                    MainThreadHandler.getHandler().removeCallbacks(batchRunnable)
                    batchRunnable.run()
                } else {
                    MainThreadHandler.getHandler().removeCallbacks(batchRunnable)
                    MainThreadHandler.getHandler().postDelayed(batchRunnable, 500)
                }
            }
        }
    }

    /**
     * Asks for one user with no callback, so the result only passes through onUsersLoaded's name
     * handling and bookkeeping.
     */
    fun requestUser(accountId: Long) {
        enqueueUserRequest(listOf(accountId), null)
    }
}
