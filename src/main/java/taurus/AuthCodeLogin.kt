/*
 * Exchanges an authorization code and state, taken from Intent extras, for login tokens through a
 * server call, and reports the outcome as one RxLoginModel from the Observable built in login().
 * Nothing runs until that Observable is subscribed. The request is then sent synchronously on the
 * subscribing thread. Every path ends in onNext, either with a success wrapping the LoginResponse
 * or with a failure coded "-1". Exceptions are turned into a failure result here rather than
 * passed on to onError.
 */
package taurus

import android.content.Intent
import android.text.TextUtils
import com.alibaba.dinggov.bundle.account.model.LoginResponse
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.dinggov.util.DeviceInfo
import com.alibaba.dinggov.util.DeviceUtil
import com.alibaba.taurus.config.ConfigService
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

class AuthCodeLogin(data: Intent?) : LoginAction() {

    /**
     * Kept nullable; login() checks it first and fails before reading any extra.
     */
    private val intent = data

    override fun login(): Observable<RxLoginModel> {
        return Observable.create(ObservableOnSubscribe<RxLoginModel> { emitter ->
            try {
                // intent null, return
                if (intent == null) {
                    emitter.onNext(RxLoginModel.FACTORY.failure(
                        "-1",
                        AppContext2.getApp().getString(R.string.response_tip_error_default)
                    ))
                    return@ObservableOnSubscribe
                }

                // A missing extra becomes an empty string, so absent and blank values are rejected
                // by the same isEmpty check below; both code and state are required.
                val authCode = intent.getStringExtra("code") ?: ""
                val state = intent.getStringExtra("state") ?: ""
                if (TextUtils.isEmpty(authCode) || TextUtils.isEmpty(state)) {
                    emitter.onNext(RxLoginModel.FACTORY.failure(
                        "-1",
                        AppContext2.getApp().getString(R.string.response_tip_error_default)
                    ))
                    return@ObservableOnSubscribe
                }

                val configService = ServiceLocator2.get(ConfigService::class.java)
                // The config value must read "true" in any letter case to allow tablet handling;
                // "false", any other text, or a null result when ConfigService is not registered
                // all give false.
                val isUseTablet =
                    configService?.getStringForKey("app_config", "login_is_support_pad", "false")
                            .toBoolean()
                var deviceType = "android"
                // The device is reported as a tablet only when config allows it and the device
                // check agrees; for example, config "true" on a phone still sends "android".
                if (isUseTablet && DeviceUtil.isPad(AppContext2.getApp())) {
                    deviceType = "tablet_android"
                }

                // Unlike the safe call above, this dereference throws when ConfigService is
                // absent; the exception lands in the catch and yields the unknown-error failure.
                val envUrl = configService!!.getEnvConfig().getEnvUrl(2)
                val request = NetworkRequest.Builder().setBaseUrl(envUrl)
                    .setPath("/rpc/oauth2/authorization_code_auth.json")
                    .putParam("code", authCode)
                    .putParam("state", state)
                    .putParam("client_id", "zwdd-mobile-android")
                    .putParam("device_id", DeviceInfo.getInstance().getDeviceId())
                    .putParam("device_type", deviceType)
                    .build()
                val networkClient = ServiceLocator2.get(NetworkClient::class.java)
                val response = networkClient!!.send<LoginResponse>(request, LoginResponse::class.java)
                // A non-null model counts as success without its tokens being checked; otherwise
                // the error is cast to ErrorInfo and only its message is forwarded.
                if (response.getModel() != null) {
                    emitter.onNext(RxLoginModel.FACTORY.success(response.getModel() as LoginResponse))
                } else {
                    emitter.onNext(RxLoginModel.FACTORY.failure(
                        "-1",
                        (response.getError() as ErrorInfo).errorMsg
                    ))
                }
            } catch (e: Exception) {
                // Any exception, including a failed cast of the model or error, collapses into
                // code "-1" with the generic unknown-error text, and the original cause is
                // dropped.
                emitter.onNext(RxLoginModel.FACTORY.failure(
                    "-1",
                    AppContext2.getApp().getString(R.string.error_unknown)
                ))
            }
        })
    }
}
