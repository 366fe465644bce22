/*
 * Logs in with an account and password. The password is hashed and sent in a password-grant
 * request through AccountLoginService, and the response becomes exactly one RxLoginModel. Every
 * outcome, server errors included, is emitted through onNext as a success or failure model.
 */
package taurus

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import com.alibaba.dinggov.bundle.account.model.LoginResponse
import com.alibaba.dinggov.foundation.network.NetworkRequest

/**
 * 账号密码登录
 */
class PasswordLoginTask(private val account: String, private val psw: String) : LoginAction() {

    override fun login(): Observable<RxLoginModel> {
        return Observable.create(
            ObservableOnSubscribe<RxLoginModel> { emitter ->
                val hashPassword = PasswordHasher.hash(psw)
                // An empty hash stops the login before any network call and emits failure -1 with
                // the device-destroyed message.
                if (ConversationIdUtil.isEmpty(hashPassword)) {
                    emitter.onNext(RxLoginModel.FACTORY.failure("-1", AppContext2.getApplication()
                        .getString(R.string.module_encryptutil_device_is_destroy), "mozi"))
                    return@ObservableOnSubscribe
                }
                val loginService = ServiceLocator2.get(AccountLoginService::class.java)!!
                val request = NetworkRequest.Builder()
                    .putParam("grant_type", "password")
                    .putParam("username", account)
                    .putParam("password", hashPassword)
                    .putParam("hash_type", "SM3")
                    .build()
                // loginWithRequest runs synchronously inside subscribe, so the scheduler used for
                // subscription decides which thread blocks on the network.
                val result = loginService.loginWithRequest(request)
                if (result.isSuccess) {
                    val responseObj = result.model as LoginResponse
                    // Branches are checked in order. A non-empty mfa_ticket wins even when tokens
                    // are present, and after that both refresh_token and access_token must be
                    // non-empty for success.
                    when {
                        ConversationIdUtil.isNotEmpty(responseObj.mfa_ticket) -> {
                            //二次认证
                            emitter.onNext(RxLoginModel.FACTORY.failure("-50001", "", responseObj, "mozi"))
                        }
                        !ConversationIdUtil.isNotEmpty(responseObj.refresh_token)
                                || !ConversationIdUtil.isNotEmpty(responseObj.access_token) -> {
                            emitter.onNext(RxLoginModel.FACTORY.failure("-1",
                                AppContext2.getApplication().getString(R.string.error_unknown), "mozi"))
                        }
                        else -> {
                            emitter.onNext(RxLoginModel.FACTORY.success(result.model as LoginResponse))
                        }
                    }
                } else {
                    // A failed result is expected to carry an error; if it does not, the !! throws
                    // inside subscribe.
                    emitter.onNext(RxLoginModel.FACTORY.failure(result.error!!.errorCode,
                        result.error!!.errorMsg, "mozi"))
                }
            }
        )
    }

}
