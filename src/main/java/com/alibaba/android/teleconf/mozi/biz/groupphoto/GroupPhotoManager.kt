/*
 * Tracks one conference's group-photo task for the local user as a state machine that both server
 * replies and pushes drive. Server info flows through applyGroupPhotoInfo, which validates it,
 * rejects stale or foreign data, stores it, maps its status to a State and arms or clears the
 * collecting timeout. startGroupPhoto, syncLastGroupPhoto and mergeGroupPhoto each have a boolean
 * in-flight flag that blocks re-entry until their callback runs. State changes are announced to
 * registered listeners, and info carrying a new media id is written to GroupPhotoMediaCache.
 */
package com.alibaba.android.teleconf.mozi.biz.groupphoto

import android.os.Environment
import android.os.SystemClock
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.biz.groupphoto.GroupPhotoManager.State.Collected
import com.alibaba.android.teleconf.mozi.biz.groupphoto.GroupPhotoManager.State.Collecting
import com.alibaba.android.teleconf.mozi.biz.groupphoto.GroupPhotoManager.State.Failed
import com.alibaba.android.teleconf.mozi.biz.groupphoto.GroupPhotoManager.State.Init
import com.alibaba.android.teleconf.mozi.biz.groupphoto.GroupPhotoManager.State.Merging
import com.alibaba.android.teleconf.sdk.idl.MoziCreateGroupPhotoImageModel
import com.alibaba.android.teleconf.sdk.idl.MoziCreateGroupPhotoImageResultModel
import com.alibaba.android.teleconf.sdk.idl.MoziGroupPhotoAppI
import com.alibaba.android.teleconf.sdk.idl.MoziGroupPhotoInfoModel
import com.alibaba.android.teleconf.sdk.idl.MoziGroupPhotoStatusChangeModel
import com.alibaba.android.teleconf.sdk.idl.MoziQueryLastGroupPhotoModel
import com.alibaba.android.teleconf.sdk.idl.MoziQueryLastGroupPhotoResult
import com.alibaba.android.teleconf.sdk.idl.MoziStartGroupPhotoModel
import com.alibaba.android.teleconf.sdk.idl.MoziStartGroupPhotoResultModel
import com.alibaba.doraemon.Doraemon
import com.selrovel.idl.client.ServiceFactory
import java.io.File
import taurus.CallResult
import taurus.Callback3
import taurus.DebugLog2
import taurus.GroupPhotoMediaCache
import taurus.LoadCallback
import taurus.MainThreadHandler
import taurus.RpcCallback
import taurus.RpcHelper
import taurus.RuntimeChecks
import taurus.SessionExtra

class GroupPhotoManager : SessionExtra() {

    private val rpc by lazy { ServiceFactory.get(MoziGroupPhotoAppI::class.java) }
    private val stateChangeListeners by lazy { mutableSetOf<StateChangeListener>() }
    /**
     * Listeners and the log fire only on a real change, so setting the same state twice notifies
     * nobody. Each listener receives the previous state and the new one.
     */
    var state: State = Init
        private set(value) {
            if (field != value) {
                val last = field
                field = value
                DebugLog2.log(TAG, "taskId = [${groupPhotoInfo?.groupPhotoId}], state.set: [$last] to [$value]")
                stateChangeListeners.forEach { it.onStateChanged(last, value) }
            }
        }
    /**
     * The cache is updated only when the media id changes to a non-null value. Clearing the info
     * to null, or replacing it with info that has the same media id, leaves the cache alone.
     */
    var groupPhotoInfo: MoziGroupPhotoInfoModel? = null
        private set(value) {
            val last = field
            field = value
            if (last?.mediaId != value?.mediaId && groupPhotoInfo?.mediaId  != null) {
                GroupPhotoMediaCache.update(groupPhotoInfo)
            }
        }

    override fun onBind(confSession: IConfSession) {
        super.onBind(confSession)
    }

    override fun onEnded() {
        super.onEnded()
        // Writes whatever info is held when the session ends, including null, so the cache matches
        // the final task.
        GroupPhotoMediaCache.update(groupPhotoInfo)
        MainThreadHandler.getHandler().removeCallbacks(shootingTimeoutRunnable)
    }

    fun addStateChangeListener(listener: StateChangeListener) {
        if (!stateChangeListeners.contains(listener)) {
            stateChangeListeners.add(listener)
        }
    }

    fun removeStateChangeListener(listener: StateChangeListener) {
        stateChangeListeners -= listener
    }

    interface StateChangeListener {

        fun onStateChanged(oldState: State, newState: State)
    }

    /**
     * Set only while queryLastGroupPhoto is outstanding, so overlapping sync calls do not send a
     * second query.
     */
    private var lastQueryStarted = false
    fun onGroupPhotoStatusChanged(list: List<MoziGroupPhotoStatusChangeModel>) {
        list.forEach {
            val pushConfId = it.conferenceId
            val runningConfId = session.localUserId
            // A push is applied only when its conferenceId equals session.localUserId. Pushes for
            // any other id, or with a null or empty id, are only logged.
            if (!pushConfId.isNullOrEmpty() && pushConfId == runningConfId) {
                // Passes push = true so a pushed info without a version fails validation.
                applyGroupPhotoInfo(it.groupPhotoInfo, false, true)
            } else {
                DebugLog2.log(TAG, "Too late group info push, pushConfId = [$pushConfId], runningConfId = [$runningConfId]")
            }
        }
    }
    fun syncLastGroupPhoto(syncDoneCallback: Runnable) {
        // Queries only from Init with no query pending. In every other case, and on both RPC
        // outcomes, syncDoneCallback runs exactly once.
        if (state != Init || lastQueryStarted) {
            syncDoneCallback.run()
            return
        }
        lastQueryStarted = true
        rpc.queryLastGroupPhoto(
            MoziQueryLastGroupPhotoModel().apply {
                requestId = RpcHelper.newRequestIdWithElapsedTime()
                conferenceId = session.localUserId
                photographerId = session.self.uid
            },
            object : RpcCallback<MoziQueryLastGroupPhotoResult>() {
                override fun onResult(result: MoziQueryLastGroupPhotoResult) {
                    lastQueryStarted = false
                    // Not forced, so an info that is stale against what is already held, or
                    // belongs to another task, is dropped.
                    applyGroupPhotoInfo(result.groupPhotoInfo, false)
                    syncDoneCallback.run()
                }

                override fun onFailure(code: String?, reason: String?, cause: Throwable?) {
                    lastQueryStarted = false
                    DebugLog2.log(TAG, "queryLastGroupPhoto failed with: code = [$code], reason = [$reason]")
                    syncDoneCallback.run()
                }
            }
        )
    }

    private fun isValidInfo(info: MoziGroupPhotoInfoModel?, logPush: Boolean): Boolean {
        val taskId: String? = info?.groupPhotoId
        val duration: Long? = info?.effectiveDuration
        // Besides the null checks, the status must be one of 0 to 3. Those are exactly the
        // serverState values in State, so findByServerState below always finds a match for info
        // that passes here.
        return info != null
            && !taskId.isNullOrEmpty()
            && info.startTime != null
            && info.status != null
            && (statusCodeList.contains(info.status))
            && (!logPush || info.version != null)
            && duration != null
    }

    // force skips the version and task id checks against the current info; push requires a version
    private fun applyGroupPhotoInfo(info: MoziGroupPhotoInfoModel?, force: Boolean, push: Boolean = false) {
        if (!isValidInfo(info, push)) {
            DebugLog2.log(TAG, "Illegal data")
            return
        }
        val runningConfId = session.localUserId
        // Info for another conference or another photographer is rejected even when forced.
        if (runningConfId != info!!.conferenceId || session.self.uid != info.photographerId) {
            DebugLog2.log(TAG, "Illegal data")
            return
        }
        val taskId: String? = info.groupPhotoId
        groupPhotoInfo?.let { latestInfo ->
            if (!force) {
                // Drops info whose version is not newer than the held one. For example, with 5
                // held, an incoming 5 or 4 is dropped and 6 is accepted. The check is skipped when
                // either version is null.
                latestInfo.version?.let { latestVersion ->
                    info.version?.takeIf { it <= latestVersion }?.let {
                        DebugLog2.log(TAG, "Too late group info, latestInfoVersion = [${groupPhotoInfo?.version}], thisInfoVersion = [${info.version}]")
                        return
                    }
                }
                val nowTaskId = latestInfo.groupPhotoId
                if (nowTaskId != taskId) {
                    DebugLog2.log(TAG, "Info id mismatch, nowTaskId = [${nowTaskId}], newTaskId = [${taskId}]")
                    return
                }
            }
        }
        groupPhotoInfo = info
        // Server statuses map as 0 to Collecting, 1 to Collected, 2 to Merged and 3 to Failed.
        state = State.findByServerState(info.status)
        // Must run after state is updated, because it decides from the new state whether to arm or
        // cancel the timeout.
        scheduleTimeout()
    }

    private fun scheduleTimeout() {
        if (state == Collecting) {
            MainThreadHandler.getHandler().postDelayed(
                shootingTimeoutRunnable,
                groupPhotoInfo!!.effectiveDuration!! * 1000
            )
        } else {
            MainThreadHandler.getHandler().removeCallbacks(shootingTimeoutRunnable)
        }
    }

    /**
     * Guards against a second start while one request is in flight. It is reset on both success
     * and failure.
     */
    private var startingGroupPhoto = false
    fun startGroupPhoto(onFail: Callback3<Void?>) {
        if (startingGroupPhoto) return
        if (state == Collecting) {
            RuntimeChecks.requireWithGrayPolicy(false, "GroupPhotoManager.mergeGroupPhoto: unexpected")
            return
        }
        startingGroupPhoto = true
        // Captured before the request, so the stored start time is when the user started, measured
        // on the elapsed-realtime clock.
        val startTime = SystemClock.elapsedRealtime()
        rpc.startGroupPhoto(
            MoziStartGroupPhotoModel().apply {
                requestId = RpcHelper.newRequestIdWithElapsedTime()
                conferenceId = session.localUserId
            },
            object : RpcCallback<MoziStartGroupPhotoResultModel>() {
                override fun onResult(result: MoziStartGroupPhotoResultModel) {
                    startingGroupPhoto = false
                    applyGroupPhotoInfo(
                        MoziGroupPhotoInfoModel().apply {
                            conferenceId = session.localUserId
                            groupPhotoId = result.groupPhotoId
                            photographerId = session.self.uid
                            this.startTime = startTime
                            effectiveDuration = result.effectiveDuration
                            status = 0
                            version = 0
                        },
                        true
                    )
                }

                override fun onFailure(code: String?, reason: String?, cause: Throwable?) {
                    startingGroupPhoto = false
                    DebugLog2.log(TAG, "queryLastGroupPhoto failed with: code = [$code], reason = [$reason]")
                    // Only failures reach onFail. A success is reported to listeners through the
                    // state change.
                    onFail.onFailure(CallResult.ofMessages(reason))
                }
            }
        )
    }

    private var merging = false
    fun mergeGroupPhoto(endNote: String, layoutType: Int) {
        if (merging) return
        // Requires Collected (serial 4) or later. Init, Empty, Collecting and Failed (serial -1)
        // are rejected.
        if (state.serial < Collected.serial) {
            RuntimeChecks.requireWithGrayPolicy(false, "GroupPhotoManager.mergeGroupPhoto: unexpected")
            return
        }
        val conferenceId = session?.localUserId
        val taskId = groupPhotoInfo?.groupPhotoId
        val subject = groupPhotoInfo?.title
        if (conferenceId != null && taskId != null && subject != null) {
            merging = true
            val oldState = state
            // Moves to Merging before the request so listeners see the merge start at once.
            state = Merging
            rpc.createGroupPhotoImage(
                MoziCreateGroupPhotoImageModel().apply {
                    requestId = RpcHelper.newRequestIdWithElapsedTime()
                    this.conferenceId = conferenceId
                    groupPhotoId = taskId
                    title = subject
                    this.endnote = endNote
                    // layoutType 1 and 2 select their own template. Every other value, including 0
                    // and negative numbers, selects portrait_3.
                    layoutTemplateId = when(layoutType) {
                        1 -> "portrait_1"
                        2 -> "portrait_2"
                        else -> "portrait_3"
                    }
                },
                object : LoadCallback<MoziCreateGroupPhotoImageResultModel>() {
                    override fun onLoadSuccess(o: MoziCreateGroupPhotoImageResultModel?) {
                        onCreateResult(o as MoziCreateGroupPhotoImageResultModel)
                    }

                    private fun onCreateResult(result: MoziCreateGroupPhotoImageResultModel) {
                        merging = false
                        // The returned info goes through the normal non-forced checks, and its
                        // status moves the state on from Merging.
                        applyGroupPhotoInfo(result.groupPhotoInfo, false)
                    }

                    override fun onException(code: String?, reason: String?, cause: Throwable?) {
                        merging = false
                        DebugLog2.log(TAG, "createGroupPhotoImage failed with: code = [$code], reason = [$reason], cause = [$cause]")
                        // Restores the state held before Merging was set, only when the current
                        // state is still Merging. Otherwise the state is left as it is.
                        if (state == Merging) {
                            state = oldState
                        }
                    }
                }
            )
        } else {
            RuntimeChecks.requireWithGrayPolicy(false, "GroupPhotoManager.mergeGroupPhoto: invalid params")
        }
    }

    /**
     * serial orders states for range checks such as the one in mergeGroupPhoto. serverState links
     * a state to a server status code. Init, Empty and Merging have no server code and are only
     * ever set locally.
     */
    enum class State(val serial: Int, val serverState: Int? = null) {
        Init(0),
        Empty(1),
        Collecting(3, 0),
        Collected(4, 1),
        Merging(5),
        Merged(6, 2),
        Failed(-1, 3);

        companion object {
            fun findByServerState(serverState: Int): State =
                values().first { it.serverState == serverState }
        }
    }

    private val shootingTimeoutRunnable by lazy {
        Runnable {
            // Fires only if the task is still collecting after the effective duration. It then
            // drops the info, which leaves the cache unchanged because the new media id is null,
            // and marks the task Failed.
            if (state == Collecting) {
                groupPhotoInfo = null
                state = Failed
            }
        }
    }

    companion object Companion {
        private const val TAG = "GroupPhotoManager"

        private val statusCodeList by lazy { listOf(0, 1, 2, 3) }

        @JvmStatic
        fun getInstance(session: IConfSession?): GroupPhotoManager? =
            SessionExtra.getExtra(session, GroupPhotoManager::class.java)

        fun getSharedDataDir(): File {
            return File(Doraemon.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "sharedata1")
        }

        fun buildMediaPath(model: MoziGroupPhotoInfoModel?): String? {
            // Returns null when either the model or its media id is null. Otherwise it returns a
            // file path inside getSharedDataDir.
            val mediaId = (model ?: return null).mediaId ?: return null
            return "${getSharedDataDir().path}/${buildMediaFileName(mediaId)}"
        }

        fun buildMediaFileName(mediaId: String) = "Dingtalk_conf_group_photo_${mediaId}.jpg"
    }
}
