/*
 * Completes a SAML-based login by reading the SAML response, relay state and optional signature
 * fields from Intent extras, posting them with device details to the SAML authorization endpoint,
 * and emitting one RxLoginModel. It has the same shape as the authorization-code flow: work starts
 * on subscription, the request is sent synchronously, and any exception becomes a "-1" failure.
 * Unlike that flow, no extra is mandatory; only a null Intent is rejected up front.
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

class SamlLogin(data: Intent?) : LoginAction() {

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

                // Absent extras become empty strings and are not validated here, so an empty
                // SAMLResponse or RelayState is still sent for the server to judge.
                val samlResponse = intent.getStringExtra("samlResponse") ?: ""
                val relayState = intent.getStringExtra("relayState") ?: ""
                val sigAlg = intent.getStringExtra("sigAlg") ?: ""
                val signature = intent.getStringExtra("signature") ?: ""

                val configService = ServiceLocator2.get(ConfigService::class.java)
                // Only a config value equal to "true", ignoring case, enables the tablet check; a
                // missing ConfigService gives false here but throws a few lines below.
                val isUseTablet =
                    configService?.getStringForKey("app_config", "login_is_support_pad", "false")
                            .toBoolean()
                var deviceType = "android"
                if (isUseTablet && DeviceUtil.isPad(AppContext2.getApp())) {
                    deviceType = "tablet_android"
                }

                val envUrl = configService!!.getEnvConfig().getEnvUrl(2)
                // Parameter names switch to the capitalized SAML forms (SAMLResponse, RelayState,
                // SigAlg, Signature), while the device and client fields keep the snake_case used
                // by the other login requests.
                val requestBuilder = NetworkRequest.Builder().setBaseUrl(envUrl)
                    .setPath("/rpc/saml/authorization_saml_auth.json")
                    .putParam("SAMLResponse", samlResponse)
                    .putParam("RelayState", relayState)
                // SigAlg and Signature are each added only when non-empty, so an unsigned response
                // sends neither key rather than blank values, and one can be sent without the
                // other.
                if (!TextUtils.isEmpty(sigAlg)) {
                    requestBuilder.putParam("SigAlg", sigAlg)
                }
                if (!TextUtils.isEmpty(signature)) {
                    requestBuilder.putParam("Signature", signature)
                }
                // The optional parameters were added to this same builder, so they end up in the
                // built request alongside the device and client fields.
                val request = requestBuilder
                    .putParam("device_id", DeviceInfo.getInstance().getDeviceId())
                    .putParam("device_type", deviceType)
                    .putParam("client_id", "zwdd-mobile-android")
                    .build()
                val networkClient = ServiceLocator2.get(NetworkClient::class.java)
                val response = networkClient!!.send<LoginResponse>(request, LoginResponse::class.java)
                // Success is decided only by a non-null model; on failure the error is cast to
                // ErrorInfo and its message is sent under the fixed code "-1", not the server's
                // code.
                if (response.getModel() != null) {
                    emitter.onNext(RxLoginModel.FACTORY.success(response.getModel() as LoginResponse))
                } else {
                    emitter.onNext(RxLoginModel.FACTORY.failure(
                        "-1",
                        (response.getError() as ErrorInfo).errorMsg
                    ))
                }
            } catch (e: Exception) {
                // Exceptions, from a missing service to a failed cast, become code "-1" with the
                // unknown-error text.
                emitter.onNext(RxLoginModel.FACTORY.failure(
                    "-1",
                    AppContext2.getApp().getString(R.string.error_unknown)
                ))
            }
        })
    }
}
