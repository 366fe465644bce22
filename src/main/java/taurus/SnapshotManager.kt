/*
 * Holds at most one running snapshot task per session and replaces it whenever a pushed status
 * model passes the checks. It sends each task state change on to the registered listeners.
 * Instances come from the session's extras. onEnded finishes the task and clears captured video
 * frames. runningTask may be set only on the main thread, so pushes and state callbacks must
 * arrive there.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.biz.groupphoto.SnapshotTask
import com.alibaba.android.teleconf.sdk.idl.MoziSnapshotStatusChangeModel

class SnapshotManager : SessionExtra(), SnapshotTask.StateListener {

    companion object {
        private const val TAG = "SnapshotManager"
        /**
         * A pushed model starts a task only if its snapshot status is in this list; any other
         * status, or a missing one, is logged and skipped.
         */
        private val STATUSES by lazy { listOf(0) }
        const val MAX_TASKS = 5

        @JvmStatic
        fun getInstance(session: IConfSession?): SnapshotManager {
            return getExtra(session, SnapshotManager::class.java) as SnapshotManager
        }
    }

    private val listeners: MutableList<SnapshotTask.StateListener> by lazy { mutableListOf<SnapshotTask.StateListener>() }
    var runningTask: SnapshotTask? = null
        private set(value) {
            RuntimeChecks.assertMainThreadWithMessage("SnapshotManager.runningTask.set")
            field = value
        }

    fun addListener(listener: SnapshotTask.StateListener) {
        // Adding a listener that is already registered is ignored.
        listeners.takeIf { !it.contains(listener) }?.add(listener)
    }

    fun removeListener(listener: SnapshotTask.StateListener) {
        listeners.remove(listener)
    }

    fun onSnapshotPush(list: MutableList<MoziSnapshotStatusChangeModel>) {

        list.forEach {
            val confId = it.conferenceId
            val runningConfId = ConfEngine.getInstance().currentSession?.localUserId
            // Each model in the list is checked on its own, so one skipped entry does not stop the
            // rest.
            if (confId.isNullOrEmpty()) {
                DebugLog2.log(TAG, "Empty confId push")
                return@forEach
            }

            if (confId != runningConfId) {
                DebugLog2.log(TAG, "Too late snapshot push, model.confId = [${it.conferenceId}], runningConfId = [$runningConfId]")
                return@forEach
            }

            val snapshotInfo = it.snapShotInfo
            val taskStatus = snapshotInfo?.status

            if (taskStatus == null || !STATUSES.contains(taskStatus)) {
                DebugLog2.log(TAG, "Unexpected status, taskStatus = [$taskStatus]")
                return@forEach
            }

            // Any previous task is finished before the new one replaces it, so the manager holds
            // only one task at a time.
            runningTask?.finish()
            runningTask = SnapshotTask(snapshotInfo, this)
            runningTask?.advance()
        }
    }

    override fun onStateChanged(state: SnapshotTask.State) {
        // Listeners are notified before the reference is cleared, so during End they can still
        // read runningTask.
        listeners.forEach { it.onStateChanged(state) }
        DebugLog2.log(TAG, "onSnapshotTaskStateChanged: task = [${runningTask?.snapshotInfo?.groupPhotoId}], now = [$state]")
        when (state) {
            SnapshotTask.State.End -> runningTask = null
            else -> {}
        }
    }

    override fun onEnded() {
        super.onEnded()
        runningTask?.finish()
        runningTask = null
        CaptureVideoFrameApi.clearCaptures()
    }
}
