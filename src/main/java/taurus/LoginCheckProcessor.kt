/*
 * Runs at the onCreateBlock hook on every launch and sends the user down one of three paths: first
 * login, logged-in session, or no session. The first-login and no-session paths open an activation
 * or login screen, turn off the splash, and report (true, true, intent). The logged-in path stores
 * VIP tags, starts an asynchronous token check and reports (false, false, intent) right away,
 * without waiting for the check. ValidateTokenCallback handles the server answer: on success it
 * saves the account and posts an AppStateEvent.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.dinggov.bundle.account.model.ValidateTokenResponse
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.taurus.R

class LoginCheckProcessor : IntentProcessor {

    companion object {
        const val TAG = "LoginCheckProcessor"
    }

    override fun getTag(): String = TAG

    override fun shouldHandle(context: Context, intent: Intent): Boolean = true

    override fun getHookPoint(): String = "onCreateBlock"

    override fun process(
        context: Context,
        intent: Intent,
        callback: (Boolean, Boolean, Intent) -> Unit
    ) {
        // A null provider counts as not logged in, so that case ends in the last branch.
        val tokenProvider = ServiceLocator2.getService(TokenProvider::class.java)

        // The first-login check comes before the login-state check, so a first start takes this
        // branch even when a token is present.
        if (FirstLoginPwdHelper.isFirstLogin()) {
            TaurusLogger4.debug(TAG, "isUserFirstStart")
            val pluginContainer = LoginPluginContainer()
            val customLogins = pluginContainer.getCustomLogins()
            val h5Logins = pluginContainer.getH5Logins()
            // 存在启用的自定义登录或 H5 登录时不进入激活页
            val loginFlag =
                    (customLogins != null && customLogins.any { it.isEnabled() }) ||
                            (h5Logins != null && h5Logins.any { it.isEnabled() })
            // Either config switch, or an enabled custom or H5 login, sends the user to the login
            // launcher instead of the activation page. Both switches default to false when unset,
            // and a null login list counts as having no enabled entries.
            if (ConfigResolver.getBoolean(R.string.disable_activate_first, false) ||
                            ConfigResolver.getBoolean(
                                    R.string.account_config_login_disableActivate,
                                    false
                            ) ||
                            loginFlag
            ) {
                val launcher = ServiceLocator2.getService(LoginLauncher::class.java)
                launcher?.launch(context)
            } else {
                Router.getInstance()
                        .build("/account/account_activation.html")
                        .navigation(context as Context)
            }
            // Passing 0, 0 turns off the transition animation. Only an Activity can do this, so
            // other contexts skip the call.
            if (context is Activity) {
                context.overridePendingTransition(0, 0)
            }
            SplashManager.disable()
            // Both paths for a user who is not logged in report (true, true, intent), unlike the
            // logged-in path.
            callback(true, true, intent)
        } else if (tokenProvider != null && tokenProvider.isLoggedIn()) {
            TaurusLogger4.debug(TAG, "isLogin")
            // A missing corp id or employee code becomes an empty string before it goes to the VIP
            // service.
            val corpId = LoginManager.getInstance().getCorpId() ?: ""
            val employeeCode = LoginManager.getInstance().getAccountInfo().employeeCode ?: ""
            val vipService = ServiceLocator2.getService(VipService::class.java)
            vipService?.saveVipTags(corpId, employeeCode)
            // The token check only issues the request; the callback on the next line runs at once,
            // so startup continues before the server answers.
            validateToken(tokenProvider.getAccessToken())
            callback(false, false, intent)
        } else {
            SplashManager.disable()
            TaurusLogger4.debug(TAG, "is not login")
            val launcher = ServiceLocator2.getService(LoginLauncher::class.java)
            launcher?.launch(context)
            if (context is Activity) {
                context.overridePendingTransition(0, 0)
            }
            callback(true, true, intent)
        }
    }

    /** The token to check goes as the access_token parameter, as the other oauth2 calls send it. */
    private fun validateToken(accessToken: String?) {
        val request = NetworkRequest.Builder().addParam("access_token", accessToken).build()
        // Unlike the other service lookups, this one must succeed: a missing login service throws
        // a NullPointerException here.
        val loginService = ServiceLocator2.getService(LoginService::class.java)!!
        loginService.validateToken(request, ValidateTokenCallback())
    }

    /**
     * Handles the token-check result. Errors are only logged at debug level; a successful response
     * is saved.
     */
    class ValidateTokenCallback : ResultCallback<ValidateTokenResponse> {
        override fun onError(error: ErrorInfo) {
            logError(error as ErrorInfo)
        }

        override fun onSuccess(data: ValidateTokenResponse?) {
            saveAccount(data as ValidateTokenResponse?)
        }

        private fun logError(errorMessage: ErrorInfo) {
            TaurusLogger4.debug(
                    TAG,
                    "validateToken error = ${errorMessage.code},${errorMessage.message}"
            )
        }

        private fun saveAccount(response: ValidateTokenResponse?) {
            // A null response body is ignored, so nothing is saved and no event is posted.
            response ?: return
            AccountUtil.saveUserInfo(response)
            // The numeric accountId is turned into a string and used as the unique id for the
            // user-activity log.
            val uniqueId = response.accountId.toString()
            TaurusLogger4.warn(TAG, "账户唯一ID：$uniqueId")
            UserActivityLogger.getInstance().logUserActive(uniqueId)
            // Posted only after saveUserInfo and the activity log have returned.
            ServiceLocator2.post(AppStateEvent(1))
        }
    }
}
