/*
 * Decides who may control cloud recording and picks the matching toast and status texts. Being
 * host counts as ownership first; otherwise the record owner's uid must match the current user's
 * uid. The control message also weighs who started the recording.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.record.RecordService

class CloudRecordHelper {
    
    /**
     * 检测用户权限下是否可以进行云录制操作
     * @return true 表示不可操作, false 可以操作
     */
    fun checkRecordPermission(
        recordService: RecordService?,
        session: IConfSession?
    ): Boolean {
        // The result is inverted: true means blocked. In that case a toast names the host, or in a
        // one-on-one call the caller, as the only allowed operator.
        if (!isRecordOwner(recordService, session)) {
            if (!ConfUtils3.isOneOnOneCall(session)) {
                ToastProvider.getProvider().showToast(getString3(R.string.dt_conf_cloud_record_only_host))
            } else {
                ToastProvider.getProvider().showToast(getString3(R.string.dt_conf_cloud_record_only_caller))
            }
            return true
        }
        return false
    }
    
    /**
     * 判断当前用户是否是主持人或云录制的发起人
     */
    private fun isRecordOwner(recordService: RecordService?, session: IConfSession?): Boolean {
        // Being host wins regardless of who owns the recording. Otherwise a missing owner uid or a
        // null session means no ownership.
        val recordUid = recordService?.recordState?.ownerUid
        if (session?.self?.isHost(true) == true) {
            return true
        }
        return if (recordUid == null) {
            false
        } else recordUid == session?.self?.uid
    }
    
    /**
     * 获取云录制开启的提示文字
     */
    fun getRecordOnText(session: IConfSession?): String {
        return if (ConfUtils3.isOneOnOneCall(session)) {
            getString3(R.string.dt_conf_1v1_cloud_record_on)
        } else getString3(R.string.dt_conf_cloud_record_on)
    }
    
    /**
     * 获取云录制控制文案
     */
    fun getRecordControlMessage(recordService: RecordService?, session: IConfSession?): String {
        // When this setting is on, one fixed message replaces all the logic below.
        if(ConfSettings2.isCloudRecordTextEnabled()) {
            return getString3(R.string.dt_conf_cloud_record_control_message_taurus)
        }
        val isMultiParty = ConfUtils3.isConference(session) || ConfUtils3.isGroupCall(session)
        var message: String
        val ownerUid = recordService?.recordState?.ownerUid
        val starterUid = recordService?.recordState?.starterUid
        // With the flag, the user must be both owner and starter. Example: owner and self share a
        // uid but the starter differs. With the flag the recording counts as someone else's;
        // without it, as the user's own.
        val byOwner: Boolean = if (ConferenceFeatureFlags.isOptCloudRecordTips()) {
            ownerUid != null && starterUid != null && ownerUid == starterUid && ownerUid == session?.self?.uid
        } else {
            ownerUid != null && ownerUid == session?.self?.uid
        }
        if (byOwner) {
            message = if (isMultiParty) {
                getString3(R.string.dt_conf_cloud_record_control_message)
            } else {
                getString3(R.string.dt_conf_cloud_record_1v1_control_message)
            }
        } else {
            // 其他人是录制发起人
            message = if (isMultiParty) {
                StringResolver.getContext().getString(R.string.dt_conf_cloud_record_control_owner_message, getRecordOwnerName(recordService, session))
            } else {
                (getString3(R.string.dt_conf_cloud_record_1v1_control_owner_message) + recordService?.recordState?.ownerName)
            }
        }
        return message
    }
    
    /**
     * 获取录制发起人的名称
     */
    private fun getRecordOwnerName(recordService: RecordService?, session: IConfSession?): String? {
        // With no record state the result is null. When owner and starter are both known and
        // differ, the starter's name is used.
        val recordState = recordService?.recordState ?: return recordService?.recordState?.ownerName
        val owner: String? = recordState.ownerUid
        val starter: String? = recordState.starterUid
        return if (owner != null && starter != null && starter != owner) {
            recordState.starterName
        } else recordState.ownerName
    }
}
