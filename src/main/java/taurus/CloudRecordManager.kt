/*
 * Keeps a conference's cloud recording in step with the host. It can start recording automatically
 * when the conference begins running, lets a host accept or refuse a member's request to record
 * through a dialog, and pushes layout changes to the record service while recording. Session and
 * member state callbacks lead to queryRecordSettings, which stores the service's current
 * RecordRequest in recordSettings; startCloudRecord stores it too, through StartRecordCallback.
 * Layout events pass through a one-second main-thread debounce before updateLayout reads
 * recordSettings. Most work is gated by cloudRecordEnabled, which onBind reads, and
 * requestDialogState tracks the single open request dialog.
 */
package taurus

import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.android.moziapp.extra.DisplayLayoutManager
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.UserAgent
import com.alibaba.android.mozisdk.conf.record.CloudRecordLayout
import com.alibaba.android.mozisdk.conf.record.RecordService
import com.alibaba.doraemon.Doraemon

class CloudRecordManager constructor() : SessionExtra(), DisplayLayoutManager.LayoutListener, ConfMember.StateChangeListener, IConfSession.StateListener, UserAgentService.MemberStreamListener {

    // 云录制配置
    private var cloudRecordEnabled: Boolean = false
    /**
     * Last known request for the running recording. queryRecordSettings writes it even when the
     * answer is null, and StartRecordCallback also writes it; updateLayout does nothing while it
     * is null or has no members.
     */
    internal var recordSettings: RecordService.RecordRequest? = null
    /**
     * Fetched from the bound session the first time recordService is read, then reused for the
     * manager's lifetime.
     */
    private val recordServiceLazy: kotlin.Lazy<RecordService> = lazy {
        session.getComponent(RecordService::class.java)
    }
    /**
     * One shared Runnable instance, so removeCallbacks in scheduleLayoutUpdate can cancel a
     * pending update before posting it again.
     */
    private val updateTask = Runnable {
        updateLayout()
    }
    /**
     * Holds the one request dialog that is open and the uid of the member who asked; the dialog's
     * dismiss listener clears it.
     */
    private val requestDialogState = RequestDialog(null, null)

    /**
     * Registers for the own member's state changes and the session's state changes, then reads the
     * gray switch; until this runs, cloudRecordEnabled stays false and the settings query and
     * layout paths return early.
     */
    override fun onBind(confSession: IConfSession) {
        super.onBind(confSession)
        confSession.self.addStateChangeListener(this)
        session.addStateListener(this)
        // 灰度开关
        cloudRecordEnabled = GrayFeatures.isCloudRecordEnabled(session)
    }

    /**
     * Removes the same two listeners that onBind added, so no callbacks arrive after the session
     * ends.
     */
    override fun onEnded() {
        super.onEnded()
        session.self.removeStateChangeListener(this)
        session.removeStateListener(this)
    }

    /**
     * Handles only the cloud record permission. The requester gets a toast when refused; a host
     * either closes its dialog once the request is already answered, or opens a request dialog for
     * a new request.
     */
    override fun onTrackChanged(member: ConfMember?, permissionName: String?, oldPermission: PermissionInfo?, permission: PermissionInfo?) {
        // 云录制权限
        if ("cloud_record_permission" != permissionName) {
            return
        }

        // The name is checked on both the argument and the permission object; a null member or
        // permission is ignored.
        if (member != null && permission != null && "cloud_record_permission" == permission.name) {
            log("onMemberPermissionChange uid=" + member.uid + " state=" + permission.state + " substate=" + permission.subState);

            // 收到权限拒绝消息
            if (member.isSelf && permission.isRejected) {
                ToastProvider.getProvider().showToast(StringIds.dt_conf_cloud_record_request_rejected)
                return
            }

            // 非主持人不弹框
            if (!canManageRecord()) {
                return
            }

            // 非请求消息不处理
            if (permission.state != 0) {
                // Any nonzero state counts as already answered. The open dialog is closed only if
                // it belongs to this same member, so a dialog for another requester stays open.
                log("onMemberPermissionChange handled by other hosts")
                if (member.uid == requestDialogState.uid) {
                    requestDialogState.dialog?.dismiss()
                }
                return
            }

            if (permission.isRequested) {
                handleRecordRequest(member)
            }
        }
    }

    override fun onStateChange(event: ConfMember.StateChangeEvent?) {
        if (event == null) {
            return
        }
        // A role change of the own member re-queries the settings, because queryRecordSettings
        // only proceeds for a host.
        if (event.type == ConfMember.StateType.Role) {
            queryRecordSettings()
        }
    }

    // 查询当前云录制配置
    private fun queryRecordSettings() {
        // 灰度检查
        if (!cloudRecordEnabled) {
            return
        }
        // Queries only when the conference is running, this user passes the host check and
        // recording is already in progress; otherwise recordSettings keeps its old value.
        if (session.state == IConfSession.ConfState.Running && ConfUtils3.isHostOfSession(session, false) && recordService.getRecordState().state == RecordService.CloudRecordState.Recording) {
            recordService.queryRecordInfo(object : Callback<RecordService.RecordRequest?> {
                override fun onSuccess(recordRequest: RecordService.RecordRequest?) {
                    // Stored before the null check, so a null answer clears earlier settings, and
                    // updateLayout then stops at its settings check.
                    recordSettings = recordRequest
                    if (recordRequest == null) {
                        log("queryRecordInfo no cloud record settings")
                        return
                    }
                    log("queryRecordInfo mode=" + recordRequest.mode)
                    // 自由模式无需关注变更
                    if (recordRequest.mode == CloudRecordLayout.AutoFollow.mode) {
                        // Only AutoFollow mode schedules a layout push; the settings of other
                        // modes are stored without an update.
                        scheduleLayoutUpdate()
                    }
                }

                // On failure recordSettings is left unchanged.
                override fun onFailure(error: CallResult?) {
                }
            })
        }
    }

    override fun onStateChange(oldStatus: IConfSession.ConfState?, newStatus: IConfSession.ConfState?) {
        // When the conference starts running: if nothing is recording, a host may start recording
        // automatically; if recording is already on, the settings are fetched so that later layout
        // updates have something to work from.
        if (newStatus == IConfSession.ConfState.Running) {
            if (recordService.getRecordState().state != RecordService.CloudRecordState.Recording) {
                maybeShowAutoRecordRemind()
            } else {
                queryRecordSettings()
            }
        }
    }

    private fun maybeShowAutoRecordRemind() {
        if (!ConfUtils3.isHostOfSession(session, false)) {
            return
        }

        if (ConfUtils3.shouldAutoStartCloudRecord(session)) {
            // On a successful start, the automatic-record entry is written to the session
            // statistics.
            startCloudRecord(object : Callback<Any?> {
                override fun onSuccess(unused: Any?) {
                    session.statistics.put("k_auto_cloud_record_remind", "true")
                }

                override fun onFailure(error: CallResult?) {
                }
            })
        }
    }

    private fun canManageRecord(): Boolean {
        // Passes true to the host check, while queryRecordSettings and maybeShowAutoRecordRemind
        // pass false, so the two checks may differ; this one decides who may answer requests.
        return ConfUtils3.isHostOfSession(session, true)
    }

    // 云录制权限请求处理（接收）
    private fun handleRecordRequest(member: ConfMember) {
        // Returns early when requests were switched off through the dialog's checkbox, or when a
        // request dialog is already showing, so only one request is answered at a time.
        log("handleCloudRecordRequest from " + member.uid)

        // 已设置不再接收云录制请求
        if (ConfUtils3.hasNoCloudRecordRequest(session)) {
            log("handleCloudRecordRequest no cloud record request")
            return
        }

        val existingDialog: AlertDialog? = requestDialogState.dialog
        if (existingDialog != null) {
            if (existingDialog.isShowing) {
                log("handleCloudRecordRequest dialog is showing")
                return
            }
            // A stored dialog that is not showing should already have been cleared by its dismiss
            // listener; it is reported and then replaced by the new dialog.
            RuntimeChecks.reportUnreachable("requestCloudRecordDialogLeak")
        }

        val requestDialog = showRecordRequestDialog(member.agent.userNick, object : Callback<Any?> {
            override fun onSuccess(unused: Any?) {
                // 刷新权限检查
                if (!canManageRecord()) {
                    log("handleCloudRecordRequest no privilege")
                    return
                }
                // 开始
                startCloudRecord(null)
                // 同意申请方的云录制权限
                val usersWithPermission = getUserAgentsWithPermission(session, "cloud_record_permission")
                session?.getComponent(UserAgentService::class.java)?.subscribeUserAgents(usersWithPermission, listOf("cloud_record_permission"), true, AgreePermissionCallback())
            }

            override fun onFailure(error: CallResult?) {
                // 拒绝操作时向申请方发送回应
                val usersWithPermission = getUserAgentsWithPermission(session, "cloud_record_permission")
                session?.getComponent(UserAgentService::class.java)?.sendToUserAgents(usersWithPermission, listOf("cloud_record_permission"), RejectPermissionCallback())
            }
        }, object : Callback<Boolean?> {
            override fun onSuccess(value: Boolean?) {
                // Reported after either button; true turns off future request dialogs through
                // markNoCloudRecordRequest.
                if (value == true) {
                    ConfUtils3.markNoCloudRecordRequest(session)
                }
            }

            override fun onFailure(error: CallResult?) {
            }
        })
        // When no valid activity exists the dialog is null and no listener is set, so the state
        // keeps a null dialog together with this member's uid.
        requestDialog?.setOnDismissListener {
            requestDialogState.clear()
        }
        requestDialogState.dialog = requestDialog
        requestDialogState.uid = member.uid
    }

    /**
     * Returns null when no member has the permission; otherwise it returns the agents of members
     * whose permission info is non-null, which can be an empty list.
     */
    fun getUserAgentsWithPermission(session: IConfSession?, permName: String?): List<UserAgent>? {
        val members = ConfMemberUtils2.getMembersWithPermission(session, permName)
        if (members.isNullOrEmpty()) {
            return null
        }
        val userAgents = mutableListOf<UserAgent>()
        for (member in members) {
            if (member.getPermissionInfo(permName) != null) {
                userAgents.add(member.agent)
            }
        }
        return userAgents
    }

    override fun onLayoutChanged(layout: DisplayLayoutManager.Layout?, streams: MutableList<StreamType>?) {
        // Every display layout change goes through the debounce; the gray check happens inside
        // scheduleLayoutUpdate.
        scheduleLayoutUpdate()
    }

    fun requestLayoutUpdate() {
        if (!cloudRecordEnabled) {
            return
        }
        scheduleLayoutUpdate()
    }

    private fun scheduleLayoutUpdate() {
        if (!cloudRecordEnabled) {
            return
        }

        // Debounces on the main thread: removing the pending task before posting means only the
        // last request in a burst runs. For example, requests at 0, 400 and 900 ms give one
        // updateLayout at about 1900 ms.
        MainThreadHandler.getHandler().removeCallbacks(updateTask)
        MainThreadHandler.getHandler().postDelayed(updateTask, CloudRecordManager.REFRESH_DELAY_MS)
    }

    fun startCloudRecord(callback: Callback<Any?>?) {
        // 1 获取最新Layout
        val layout = ConfUtils3.getCloudRecordLayout(session)
        val mode = ConfUtils3.getCloudRecordLayoutMode(session, layout)
        val relativePosition = ConfUtils3.getRelativePosition(layout, mode)
        val members = ConfUtils3.getCloudRecordStreams(session, layout)

        // Stream details are logged only in debug running mode.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            log("startCloudRecord mode=" + mode + " members=" + ConfUtils3.describeRecordStreams(members));
        }

        // 2 启动云录制服务
        val request: RecordService.RecordRequest = RecordService.RecordRequest(mode, relativePosition, 0, true, members)
        recordService.start(request, StartRecordCallback(callback, this))
    }

    private fun updateLayout() {
        // Pushes the current stream set to the service only while recording, with stored settings
        // whose member list is non-empty. The layout is rebuilt from the stored settings, not from
        // the display, and only the mode and streams are sent.
        if (!cloudRecordEnabled) {
            return
        }
        // 校验条件
        if (recordService == null || session == null) {
            log("updateCloudRecordLayout invalid conf")
            return
        }

        // 非开启不处理
        if (recordService.getRecordState().state != RecordService.CloudRecordState.Recording) {
            log("updateCloudRecordLayout not recording")
            return
        }

        val currentSettings = recordSettings
        // 获取当前云录制配置
        if (currentSettings == null) {
            log("updateCloudRecordLayout no settings")
            return
        }

        // 非主持人跟随时不处理
        if (currentSettings.members.isNullOrEmpty()) {
            log("updateCloudRecordLayout not follow host")
            return
        }

        // 获取最新Layout
        val layout = ConfUtils3.cloudRecordLayoutOf(currentSettings)
        val mode = ConfUtils3.getCloudRecordLayoutMode(session, layout)
        val members = ConfUtils3.getCloudRecordStreams(session, layout)

        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            log("updateCloudRecordLayout mode=" + mode + " members=" + ConfUtils3.describeRecordStreams(members));
        }

        // 更新到云录制服务
        recordService.addRecordMembers(mode, members)
    }

    private val recordService: RecordService
        get() {
            return recordServiceLazy.value
        }

    // 请求云录制对话框
    private fun showRecordRequestDialog(hostName: String?, confirmCallback: Callback<Any?>?, noMoreRemindCallback: Callback<Boolean?>?): AlertDialog? {
        // Returns null without showing anything when the foreground activity is not valid.
        val activity = TeleConfTools.getForegroundActivity()

        if (!ActivityUtils.isActivityValid(activity)) {
            return null
        }

        // Inflate layout
        val view = LayoutInflater.from(DialogThemes.wrapWithDialogTheme(activity)).inflate(LayoutIds.layout_conf_cloud_record_request_dialog, null)
        val messageTv = view.findViewById<TextView>(ViewIds.request_cloud_record_message)
        messageTv.text = activity.getString(StringIds.dt_conf_cloud_record_host_requested_start_record, hostName)
        val noRemindCheckbox = view.findViewById<CheckBox>(ViewIds.request_cloud_record_checkbox)

        // Dialog
        val acb = DialogThemes.createDialogBuilder(activity)
        // Not cancelable, so only the two buttons close it; each button reports both the choice
        // and the checkbox state.
        acb.setCancelable(false);
        acb.setView(view);
        acb.setPositiveButton(StringIds.dt_conf_cloud_record_start_record) { dialogInterface: DialogInterface, i: Int ->
            confirmCallback?.onSuccess(null)
            val isNoMoreRemind = (noRemindCheckbox != null && noRemindCheckbox.isChecked)
            noMoreRemindCallback?.onSuccess(isNoMoreRemind)
        }
        acb.setNegativeButton(StringIds.dt_conf_cloud_record_no_record) { dialogInterface: DialogInterface, i: Int ->
            acb.dismissDialog()
            confirmCallback?.onFailure(null)
            val isNoMoreRemind = (noRemindCheckbox != null && noRemindCheckbox.isChecked)
            noMoreRemindCallback?.onSuccess(isNoMoreRemind)
        }
        return acb.show()
    }

    companion object {
        private const val TAG = "CloudRecordManager"

        /**
         * Debounce window of 1000 ms used by scheduleLayoutUpdate.
         */
        private const val REFRESH_DELAY_MS = 1 * 1000L

        @JvmStatic
        fun create(session: IConfSession?): CloudRecordManager {
            // Looks up the manager registered as an extra for this session and casts it to
            // CloudRecordManager.
            return SessionExtra.getExtra(session, CloudRecordManager::class.java) as CloudRecordManager
        }

        /**
         * Shared logger under TAG, used by the manager and its callback classes.
         */
        fun log(msg: String) {
            Logger.info(CloudRecordManager.TAG, msg)
        }
    }
}
