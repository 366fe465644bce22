/*
 * Logs the outcome of a DTMF send: the result code on success, or the failure code and reason. The
 * throwable is not logged, and nothing reaches the presenter.
 */
package taurus

import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult

class DtmfResultCallback : RpcCallback<MoziConfCommonResult>() {
    override fun onResult(result: MoziConfCommonResult?) {
        Logger3.log(
            "tele_conf",
            "TeleClouCallDialPadPresenter",
            "[TeleClouCallDialPadPresenter] send dtmf success: ${result?.code}"
        )
    }

    override fun onFailure(code: String?, reason: String?, throwable: Throwable?) {
        Logger3.log(
            "tele_conf",
            "TeleClouCallDialPadPresenter",
            "sendDtmf failed, code: $code, reason: $reason"
        )
    }
}
