/*
 * Exchanges a signed value for an access token through FaceAuthGateway.getCertAccessToken, using
 * the stored CaStore.caUid as the public key. A successful response also refreshes CaStore.caUid.
 */
package taurus

import com.alibaba.dinggov.bundle.account.model.LoginResponse
import io.reactivex.Observable

/**
 * Cert认证登录
 */
class CertLoginTask(
    private val service: FaceAuthGateway,
    private val original: String,
    private val sign: String
) : LoginAction() {

    override fun login(): Observable<RxLoginModel> {
        return Observable.create(
            ObservableOnSubscribe<RxLoginModel> { emitter ->
                try {
                    val pubKey = CaStore.caUid
                    val normalCaId = ConfigResolver.getString(R.string.ca_login_company)
                    val csSource = AppContext2.getApplication().packageName
                    val result = service.getCertAccessToken(pubKey, sign, normalCaId, original, csSource)
                    if (result.isSuccess) {
                        // Success is emitted before CaStore.caUid is updated, so code reacting
                        // synchronously to onNext still sees the previous value.
                        emitter.onNext(RxLoginModel.FACTORY.success(result.model as LoginResponse))
                        val caLoginResultModel = result.model as LoginResponse
                        // A null or empty ca_uid leaves the stored value untouched.
                        if (!caLoginResultModel.ca_uid.isNullOrEmpty()) {
                            CaStore.caUid = caLoginResultModel.ca_uid
                        }
                    } else {
                        emitter.onNext(RxLoginModel.FACTORY.failure(result.error!!.errorCode,
                            result.error!!.errorMsg))
                    }
                } catch (e: Exception) {
                    // Unlike the other tasks here, exceptions end the stream with onError instead
                    // of a failure model, and the message is logged afterwards.
                    emitter.onError(e)
                    Logger7.e("AccountModule", "RxCertLogin : ${e.message}")
                }
            }
        )
    }

}
