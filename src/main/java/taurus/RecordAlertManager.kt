/*
 * Shows a recording alert in the bound activity whenever the session's record service reports a
 * cloud recording initiator or local recording members. While the session runs, it listens to the
 * record service, and each start, stop or Recording/Stopped state change recomputes needShowAlert.
 * It then schedules a show on the main thread after 200 ms. When that show runs, it reads the
 * recording uid again: recordings you started get alertHelper's alert, and other recordings get
 * the presenter's role-based alert. attach and detach bind and unbind the activity, and an alert
 * that comes due while no active activity is bound waits for the next attach.
 */
package taurus

import android.app.Activity
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.record.RecordService
import com.alibaba.android.mozisdk.conf.record.RecordService.CloudRecordState
import com.alibaba.android.mozisdk.conf.record.RecordService.RecordMemberListener
import com.alibaba.android.mozisdk.conf.record.RecordService.RecordState
import com.alibaba.android.mozisdk.conf.record.RecordService.RecordStateListener

//session 扩展，管理云录制告警
class RecordAlertManager : SessionExtra(), RecordStateListener, RecordMemberListener {

    private val recordService by lazy { session.getComponent(RecordService::class.java) }
    /**
     * Lazy, so it can use alertHelper, which is declared below; both objects then share that
     * single alertHelper instance.
     */
    private val presenter by lazy { RecordingAlertHandler(session, recordService, alertHelper) }
    private val alertHelper by lazy { CloudRecordStartPresenter() }

    /**
     * Set from computeNeedShowAlert on each state change and cleared only after a scheduled show
     * runs, so it stays true across an inactive or missing activity.
     */
    private var needShowAlert: Boolean = false
    private var activity: Activity? = null

    companion object {
        private const val TAG = "RecordAlertManager"

        fun getInstance(session: IConfSession): RecordAlertManager {
            return getExtra(session, RecordAlertManager::class.java)
        }
    }

    override fun onRunning() {
        super.onRunning()
        recordService.addStateListener(this)
        recordService.addMemberListener(this)
        // Evaluates the current state right away, so a recording already in progress when the
        // session starts running still triggers an alert.
        handleRecordStateChange()
    }

    override fun onEnded() {
        super.onEnded()
        recordService.removeStateListener(this)
        recordService.removeMemberListener(this)
    }

    fun attach(confActivity: Activity) {
        bindActivity(confActivity)
        checkNeedShowAlert()
    }

    fun detach() {
        // Cancels any pending show before the activity reference is dropped.
        MainThreadHandler.getHandler().removeCallbacks(showOnMainThreadRunnable)
        bindActivity(null)
    }

    override fun onMemberAdded(startRecordMember: ConfMember) {
        handleRecordStateChange()
    }

    override fun onMemberRemoved(stopRecordMember: ConfMember) {
        handleRecordStateChange()
    }

    override fun onStateChanged(oldStatus: RecordState, newStatus: RecordState) {
        // Other state transitions are ignored and leave needShowAlert unchanged.
        if (newStatus.state == CloudRecordState.Recording || newStatus.state == CloudRecordState.Stopped) {
            handleRecordStateChange()
        }
    }

    private fun bindActivity(newActivity: Activity?) {
        activity = newActivity
        alertHelper.bindActivity(activity)
        presenter.bindActivity(activity)
    }

    private fun findRecordingUid(): String? {
        // The cloud recording initiator takes priority over local members; the result is null when
        // neither exists.
        return recordService.recordState.uid ?: recordService.localRecordMembers.firstOrNull()?.uid
    }

    fun handleRecordStateChange() {
        RuntimeChecks.assertMainThreadWithMessage("RecordAlertManager.handleRecordStateChange")
        needShowAlert = computeNeedShowAlert()
        checkNeedShowAlert()
    }

    private fun checkNeedShowAlert() {
        // Removing first makes repeated calls coalesce: three state changes within 200 ms produce
        // one show, timed from the last call.
        MainThreadHandler.getHandler().removeCallbacks(showOnMainThreadRunnable)

        // needShowAlert is kept, so a later attach with an active activity can still schedule the
        // show.
        if (!ActivityUtils.isActivityActive(activity)) {
            DebugLog2.log(TAG, "checkNeedShowAlert: activity not active")
            return
        }

        if (needShowAlert) {
            // 延迟一会再显示，如果在中途就没数据的话就不显示提示
            MainThreadHandler.getHandler().postDelayed(showOnMainThreadRunnable, 200)
        }
    }

    private val showOnMainThreadRunnable by lazy {
        Runnable {
            if (!ActivityUtils.isActivityActive(activity)) {
                DebugLog2.log(TAG, "showOnMainThreadRunnable: activity not active")
                return@Runnable
            }

            val uid = findRecordingUid()
            // If the recording ended during the delay, the uid is null and nothing is shown.
            if (uid != null) {
                // 如果是自己启动的录制就显示自己的提示，否则按角色提示
                if (uid == session.self.uid) {
                    alertHelper.showAlert()
                } else {
                    presenter.showAlert()
                }
            }

            // Cleared whether or not anything was shown, so re-attaching does not repeat the alert
            // until the state changes again.
            needShowAlert = false
        }
    }

    // 有云录制发起人或本地录制成员的时候才是 true
    private fun computeNeedShowAlert(): Boolean {
        if (recordService.recordState.uid != null || recordService.localRecordMembers.isNotEmpty()) {
            return true
        }
        return false
    }
}
