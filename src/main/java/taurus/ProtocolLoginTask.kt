/*
 * Checks OAuth2 parameters from a string map and picks a subscriber: LoginCallSubscriber for a
 * complete set, InvalidParamsSubscriber otherwise.
 */
package taurus


import io.reactivex.Observable
class ProtocolLoginTask(private val params: Map<String, String>) : LoginAction() {

    companion object {
        private const val PROTOCOL_KEY = "protocol"
        private const val CLIENT_ID_KEY = "clientId"
        private const val IDP_KEY = "idp"
        private const val AUTH_CODE_KEY = "authCode"

        private const val OAUTH2_PROTOCOL = "OAuth2"
    }

    override fun login(): Observable<RxLoginModel> {
        val protocol = params[PROTOCOL_KEY] ?: ""
        val clientId = params[CLIENT_ID_KEY] ?: ""
        val idp = params[IDP_KEY] ?: ""
        val authCode = params[AUTH_CODE_KEY] ?: ""

        // Missing keys became empty strings above. The protocol check is case-sensitive, so
        // protocol "oauth2" with every other value set still goes to InvalidParamsSubscriber.
        return if (protocol == OAUTH2_PROTOCOL && clientId.isNotEmpty() && idp.isNotEmpty() && authCode.isNotEmpty()) {
            Observable.create(LoginCallSubscriber(clientId, idp, authCode))
        } else {
            Observable.create(InvalidParamsSubscriber)
        }
    }

}
