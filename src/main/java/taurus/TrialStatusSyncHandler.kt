/*
 * Receives trial status change pushes from the sync channel and forwards each one to the trial
 * manager of the current conference session, on the main dispatcher. Forwarding happens only when
 * that session's config enables business trial control.
 */
package taurus

import com.alibaba.android.mozisdk.SessionConfig
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziUserTrialFunctionStatusChangeModel
import com.alibaba.wukong.sync.SyncAck
import com.alibaba.wukong.sync.SyncDataHandler
import com.alibaba.wukong.sync.SyncType

class TrialStatusSyncHandler : SyncDataHandler<MoziUserTrialFunctionStatusChangeModel>(
    SyncType.SYNC_B, subCid, MoziUserTrialFunctionSyncChannelId,
    MoziUserTrialFunctionStatusChangeModel::class.java) {

    companion object {
        private const val MoziUserTrialFunctionSyncChannelId = 101004

        private const val subCid = "mozi.channel"
    }

    override fun onReceived(modelList: MutableList<MoziUserTrialFunctionStatusChangeModel>?, syncAck: SyncAck?) {
        // The ack is sent before any checks, so empty batches and batches that arrive with no
        // session are still acknowledged.
        syncAck?.success()
        val pushModelList = modelList?.filterNotNull()
        if (pushModelList.isNullOrEmpty()) {
            return
        }

        // The session lookup and the forwarding run on main. If there is no session or no trial
        // manager, the pushes are dropped.
        AppScope.launch(DispatcherProvider.main()) {
            val currentSession = ConfEngine.getInstance().currentSession
            if (currentSession != null) {
                if (currentSession.sessionConfig.getProperty(SessionConfig.GrayKey.ENABLE_BIZ_FUNCTION_TRIAL_CONTROL)) {
                    pushModelList.forEach {
                        currentSession.getComponent(ConfBusinessService::class.java).trialManager?.handleStatusPush(it)
                    }
                }
            }
        }
    }
}
