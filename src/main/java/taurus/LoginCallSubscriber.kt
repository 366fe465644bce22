/*
 * Performs the credential login with clientId, idp and authCode synchronously on subscription and
 * emits one success or failure model.
 */
package taurus

import com.alibaba.dinggov.bundle.account.model.LoginResponse
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class LoginCallSubscriber(
    private val clientId: String,
    private val idp: String,
    private val authCode: String,
) : ObservableOnSubscribe<RxLoginModel> {

    override fun subscribe(emitter: ObservableEmitter<RxLoginModel>) {
        try {
            // A missing AccountLoginService makes the !! throw, and the catch below turns that
            // into failure -1 like any other exception.
            val loginService = ServiceLocator2.get(AccountLoginService::class.java)!!
            val result = loginService.loginWithCredentials(clientId, idp, authCode)
            if (result.isSuccess) {
                emitter.onNext(RxLoginModel.FACTORY.success(result.model as LoginResponse))
            } else {
                emitter.onNext(RxLoginModel.FACTORY.failure(result.error!!.errorCode, result.error!!.errorMsg))
            }
        } catch (e: Exception) {
            emitter.onNext(
                RxLoginModel.FACTORY.failure(
                    "-1", AppContext2.getApplication().getString(R.string.error_unknown)
                )
            )
        }
    }

}
