/*
 * Tells the local user that someone else is recording the conference, and hands off to a fallback
 * alert handler whenever no dialog appears. notifyRecording picks the recorder, preferring a cloud
 * recorder over the first local one and skipping the user themself. It then loads that recorder's
 * nickname asynchronously for showRecordingDialog. Every failure path runs the fallback instead.
 * Either dialog button writes the has_shown_record_alert member attribute to the server, and
 * shouldShowAlert reads that attribute to suppress the alert later.
 */
package taurus

import android.app.Activity
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.record.RecordService
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUpdateMemberAttributesModel
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfMemberAppI
import com.alibaba.android.rimet.realm.RealmInterface
import com.selrovel.idl.client.ServiceFactory

class RecordingAlertHandler(
        val confSession: IConfSession,
        val recordService: RecordService,
        val fallbackAlertHandler: AlertHandler
) : AlertHandler() {

    companion object {
        private const val TAG = "OthersRecordAlertHandler"
    }

    /**
     * Set once showAlert has run, so later calls go straight to the fallback.
     */
    private var handled = false
    /**
     * True while the attribute update RPC is in flight.
     */
    private var syncing = false

    override fun showAlert() {
        notifyRecording(Runnable { fallbackAlertHandler.showAlert() })
        // The flag is set as soon as notifyRecording returns, not when the asynchronous lookup
        // finishes, so a second call during the lookup already skips the dialog.
        handled = true
    }

    private fun shouldShowAlert(): Boolean {
        val through = !handled
        if (through) {
            // Reads the marker that syncAlertCheckedToServer writes.
            val hasShownRecordAlert = confSession.self.attributes?.get("has_shown_record_alert") == "1"
            if (!hasShownRecordAlert) {
                val realmInterfaceImpl = RealmInterface.getInterfaceImpl()
                // an entry config value of 1 suppresses the alert
                val remindConfigSet = realmInterfaceImpl != null && realmInterfaceImpl.getEntryConfigInt("video_meeting_recording_remind", 0) == 1
                return !remindConfigSet
            }
        }
        return false
    }

    private fun notifyRecording(runnable: Runnable) {
        if (!shouldShowAlert()) {
            // When the alert is suppressed, the fallback runs in place of the dialog.
            runnable.run()
            return
        }
        var recordUid: String? = recordService.getRecordState().recorderUid
        var ownerNick: String? = null
        var isCloudRecord: Boolean? = null
        // A cloud recording started by the local user needs no alert, so that recorder is
        // discarded.
        if (recordUid != null && recordUid == confSession.self.uid) {
            recordUid = null
        }
        if (recordUid != null) {
            val ownerUid = recordService.getRecordState().ownerUid
            // The owner nickname is kept only when the owner differs from the recorder, and only
            // on this cloud path. As a result, a local recording always reaches the message
            // builder with a null owner nickname.
            if (ownerUid != null && ownerUid != recordUid) {
                ownerNick = recordService.getRecordState().ownerNick
            }
            isCloudRecord = true
        }
        if (isCloudRecord == null) {
            // Falls back to the first local recorder who is not the local user. For members self
            // and 123, this picks 123 with isCloudRecord false.
            val uid = (recordService.localRecordMembers.firstOrNull { element -> element.uid != confSession.self.uid })?.uid
            if (uid != null) {
                recordUid = uid
                isCloudRecord = false
            } else {
                recordUid = null
            }
        }
        val recordUserId = recordUid?.toLongOrNull()
        // No recorder at all, or a uid that does not parse as a Long, ends here with the fallback.
        if (recordUid == null || recordUserId == null || isCloudRecord == null) {
            DebugLog2.log(TAG, "notifyRecording failed with: recorderUid = [$recordUid], isCloudRecord = [$isCloudRecord]")
            runnable.run()
            return
        }

        // The feature flag chooses between two profile lookups. In both, success shows the dialog
        // and failure runs the fallback.
        if (ConferenceFeatureFlags.isFixShowNickname()) {
            UserProfileUtils.loadMcsProfile(confSession.getMemberByName(recordUid), object : Callback3<UserInfo2> {
                override fun onSuccess3(userInfo: UserInfo2?) {
                    showRecordingDialog(userInfo?.getNickName(), ownerNick, runnable, isCloudRecord)
                }

                override fun onFailure(result: CallResult?) {
                    DebugLog2.log(TAG, "notifyRecording.getUserInfo.onFail: code = [${result?.codeText}], reason = [${result?.message}]")
                    runnable.run()
                }

            })
        } else {
            ContactUtils.getUserProfileInMerge2(recordUserId, object : DataCallback<UserProfileObject> {
                override fun onDataReceived(data: UserProfileObject?) = onUserProfileReceived(data)

                private fun onUserProfileReceived(userProfile: UserProfileObject?) {
                    showRecordingDialog(userProfile?.nick, ownerNick, runnable, isCloudRecord)
                }

                override fun onException(code: String?, reason: String?) {
                    DebugLog2.log(TAG, "notifyRecording.getUserProfile.onException: code = [$code], reason = [$reason]")
                    runnable.run()
                }

                override fun onProgress(data: Any?, progress: Int) {
                }
            })
        }
    }

    private fun showRecordingDialog(recorderNick: String?, ownerNick: String?, runnable: Runnable, isCloudRecord: Boolean?) {
        // A missing or empty nickname is treated as a failed lookup.
        if (recorderNick.isNullOrEmpty()) {
            DebugLog2.log(TAG, "notifyRecording.getUserProfile failed with: userProfile = [null]")
            runnable.run()
            return
        }

        val activity = this.activity
        // The callback may arrive after the activity is gone, so the dialog needs a bound activity
        // that isActivitySafe accepts.
        if (activity == null || !ActivityUtils.isActivitySafe(activity)) {
            DebugLog2.log(TAG, "doShowRecordingAlert: activity not safe for dialog")
            runnable.run()
            return
        }
        val dialogBuilder: DDAppCompatAlertDialog.Builder = DialogThemes.createDialogBuilder(activity)
        // The dialog cannot be cancelled, so the user must press a button. Both buttons mark the
        // alert as shown, the negative one also leaves the conference, and the fallback is never
        // run on this path.
        dialogBuilder.setTitle(R.string.dt_conf_record_remind_title)
                .setMessage(buildRecordingMessage(activity, isCloudRecord == true, recorderNick, ownerNick))
                .setCancelable(false)
                .setNegativeButton(R.string.dt_conf_mozi_leave_conf_message) { _, _ ->
                    syncAlertCheckedToServer()
                    confSession.hangUp()
                    dialogBuilder.dismiss()
                }
                .setPositiveButton(R.string.dt_common_i_know) { _, _ ->
                    syncAlertCheckedToServer()
                    dialogBuilder.dismiss()
                }
                .show()
    }

    private fun buildRecordingMessage(
            activity: Activity,
            isCloudRecord: Boolean,
            recorderNick: String?,
            ownerNick: String?
    ): String {
        // With cloud text enabled, cloud messages name only the recorder and local ones add the
        // owner, or the literal "TA" when there is none. Without it, the two cases swap. Because
        // ownerNick is only set for cloud recordings, a local recording with cloud text enabled
        // always gets "TA".
        return if (ConfSettings2.isCloudRecordTextEnabled()) {
            if (isCloudRecord) {
                activity.getString(R.string.dt_conf_cloud_record_rooms_remind_content_taurus,
                        recorderNick)
            } else if (ownerNick.isNullOrEmpty()) {
                activity.getString(R.string.dt_conf_local_record_remind_content_taurus, recorderNick,
                        "TA")
            } else {
                activity.getString(R.string.dt_conf_local_record_remind_content_taurus, recorderNick,
                        ownerNick)
            }
        } else {
            if (!isCloudRecord) {
                activity.getString(R.string.dt_conf_local_record_remind_content, recorderNick)
            } else {
                if (ownerNick.isNullOrEmpty()) activity.getString(R.string.dt_conf_cloud_record_rooms_remind_content,
                        recorderNick, "TA")
                else activity.getString(R.string.dt_conf_cloud_record_rooms_remind_content, recorderNick,
                        ownerNick)
            }
        }
    }

    private fun syncAlertCheckedToServer() {
        // Repeated taps while the RPC runs are ignored. Both callbacks clear syncing, so a later
        // call can send the request again.
        if (syncing) {
            DebugLog2.log(TAG, "syncRecordPrivacyAlertCheckedToServer: running rpc already exist")
            return
        }
        syncing = true

        val moziConfMemberAppI: MoziConfMemberAppI = ServiceFactory.get(MoziConfMemberAppI::class.java)
        val moziUpdateMemberAttributesModel = MoziUpdateMemberAttributesModel()
        moziUpdateMemberAttributesModel.requestId = RpcHelper.newRequestIdWithElapsedTime()
        moziUpdateMemberAttributesModel.conferenceId = confSession.getLocalUserId()
        moziUpdateMemberAttributesModel.participantId = confSession.self.sessionId
        // This is the attribute that shouldShowAlert checks among the member's attributes.
        moziUpdateMemberAttributesModel.attributes = mapOf(Pair("has_shown_record_alert", "1"))

        moziConfMemberAppI.updateMemberAttributes(moziUpdateMemberAttributesModel, object : RpcCallback<MoziConfCommonResult>() {
            override fun onResult(result: MoziConfCommonResult?) {
                DebugLog2.log(TAG, "OthersRecordAlertHandler.updateMemberAttributes.onLoadSuccess: code = [${result?.code}], cause = [${result?.cause}]")
                syncing = false
            }

            override fun onFailure(code: String?, reason: String?, cause: Throwable?) {
                DebugLog2.log(TAG, "OthersRecordAlertHandler.updateMemberAttributes.onException: code = [$code], reason = [$reason], cause = [$cause]")
                syncing = false
            }
        })

    }

}
