/*
 * Logs in with area code, phone number and password. It hashes the password locally, sends the
 * request through AccountLoginService and emits one RxLoginModel that separates full success, a
 * pending multi-factor step and failure. Hashing and sending happen when the Observable is
 * subscribed, on the subscribing thread. There is no try/catch, so exceptions from the hasher, the
 * service lookup or the casts are not turned into a failure model here.
 */
package taurus

import com.alibaba.dinggov.bundle.account.model.LoginResponse
import com.alibaba.dinggov.foundation.network.NetworkRequest
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

class PasswordLogin(
    private val code: String,
    private val phone: String,
    private val psw: String
) : LoginAction() {

    override fun login(): Observable<RxLoginModel> {
        return Observable.create(ObservableOnSubscribe { emitter ->

            // 将密码做SM3
            val encryptPsw = PasswordHasher.hash(psw)
            // An empty hash stops the login before any request is made, failing with "-1" and the
            // module_encryptutil_device_is_destroy message.
            if (ConversationIdUtil.isEmpty(encryptPsw)) {
                emitter.onNext(RxLoginModel.FACTORY.failure(
                    "-1",
                    AppContext2.getApp()
                        .getString(R.string.module_encryptutil_device_is_destroy)
                ))

                return@ObservableOnSubscribe
            }

            val service = ServiceLocator2.get(AccountLoginService::class.java)
            // No base URL or path is set; the request carries only form parameters, and only the
            // hashed password goes into it, labelled with hash_type "SM3".
            val request = NetworkRequest.Builder()
                .putParam("grant_type", "password")
                .putParam("area_code", code)
                .putParam("phone", phone)
                .putParam("password", encryptPsw)
                .putParam("hash_type", "SM3")
                .build()
            val result = service!!.loginWithRequest(request)
            if (result.isSuccess()) {
                val response: LoginResponse = result.getModel() as LoginResponse
                // The multi-factor ticket is checked before the tokens, so a response holding both
                // is still treated as needing the second factor; code "-50001" is the only failure
                // that carries the whole response.
                if (ConversationIdUtil.isNotEmpty(response.mfa_ticket)) {
                    // 开启mfa
                    emitter.onNext(
                        RxLoginModel.FACTORY.failure("-50001",
                            "", response))
                } else if (ConversationIdUtil.isNotEmpty(response.refresh_token) && ConversationIdUtil.isNotEmpty(
                        response.access_token)
                ) {
                    // 未开启mfa

                    // 登录成功
                    emitter.onNext(RxLoginModel.FACTORY.success(result.getModel() as LoginResponse))
                } else {
                    // A successful call with no ticket and a missing refresh or access token is
                    // reported as an unknown error.
                    emitter.onNext(RxLoginModel.FACTORY.failure(
                        "-1",
                        AppContext2.getApp().getString(R.string.error_unknown)
                    ))
                }
            } else {
                // Service-level failures forward the server's own error code and message, unlike
                // the fixed "-1" used on the other failure paths.
                emitter.onNext(RxLoginModel.FACTORY.failure(
                    (result.getError() as ErrorInfo).errorCode,
                    (result.getError() as ErrorInfo).errorMsg))
            }

        })
    }

}
