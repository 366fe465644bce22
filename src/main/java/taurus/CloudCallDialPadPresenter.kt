/*
 * Sends dial-pad DTMF digits through the cloud-call RPC service for the engine's current session.
 * DtmfResultCallback receives the result and only logs it.
 */
package taurus

import com.alibaba.android.mozisdk.mozi.idl.models.CloudCallDtmfReqModel
import com.alibaba.android.mozisdk.mozi.idl.service.MoziCloudCallService
import com.selrovel.idl.client.ServiceFactory

class CloudCallDialPadPresenter : BasePresenter3<DialPadContract.DialPadView>() {
    /**
     * The session is captured on first use and kept, so later sends keep using it even if the
     * engine's current session changes.
     */
    private val sessionLazy by lazy {
        ConfEngine.getInstance().currentSession
    }

    private fun getSession() = sessionLazy


    fun sendDtmf(dtmf: String?) {
        // Null or empty input, or a missing session, sends nothing.
        if (dtmf.isNullOrEmpty()) {
            return
        }

        getSession()?.let {
            Logger3.log("tele_conf", TAG, "[TeleClouCallDialPadPresenter] send dtmf code: $dtmf")
            val dtmfReqModel = CloudCallDtmfReqModel().apply {
                conferenceId = it.localUserId
                this.dtmf = dtmf
            }
            ServiceFactory.get(MoziCloudCallService::class.java).cloudCallSendDtmf(dtmfReqModel, DtmfResultCallback())
        }
    }


    companion object {
        private const val TAG = "TeleClouCallDialPadPresenter"
    }
}
