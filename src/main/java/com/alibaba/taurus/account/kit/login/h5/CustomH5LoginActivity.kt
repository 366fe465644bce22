/*
 * Hosts whichever browser login is enabled. On creation it may clear all WebView cookies, then
 * asks the plugin container for the H5 login actions, takes the first enabled one, and places a
 * SAML2 or OAuth2 login fragment in the root container according to its model type. If no action
 * is enabled it logs an error and leaves the container empty.
 */
package com.alibaba.taurus.account.kit.login.h5

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.CookieManager
import androidx.fragment.app.Fragment
import com.alibaba.android.dingtalk.openapi.account.extensionpoint.EpH5Login
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.taurus.account.kit.login.h5.oauth2.H5OAuth2LoginFragment
import com.alibaba.taurus.account.kit.login.h5.saml2.Saml2H5LoginFragment
import taurus.ConfigSwitchUtils
import taurus.LoginPluginContainer
import taurus.Logger7
import taurus.Presenter
import taurus.R

class CustomH5LoginActivity : BaseActionBarActivity<Presenter>() {
    private val cookieConfigKey = "enableClearH5loginCookie"
    private lateinit var loginContainer: LoginPluginContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cookies are cleared when either the tenant_config switch is on or the bundled string
        // resource equals "true"; either one alone is enough.
        val hasEnable = ConfigSwitchUtils.getBooleanSwitch("tenant_config",cookieConfigKey);
        if(hasEnable
            || "true" == getString(R.string.enableClearH5loginCookie)) {
            Logger7.info(TAG, "CookieManager removeAllCookies")
            // Any failure while clearing is logged and swallowed, so the login screen still opens
            // with the existing cookies.
            try {
                CookieManager.getInstance().removeAllCookies(null)
                CookieManager.getInstance().flush()
            } catch (e: Throwable) {
                //有crash捕获
                Logger7.info(TAG, "CookieManager crash: " + e.message)
            }
        }

        loginContainer = LoginPluginContainer()
        val actions: List<EpH5Login>? = loginContainer.getH5Logins()
        // Actions are checked in the order the container returns them, and the first enabled one
        // wins.
        val h5LoginAction: EpH5Login? = actions?.firstOrNull { action -> action.isEnabled() }
        if(h5LoginAction == null) {
            Logger7.error(TAG, "h5LoginAction is null")
            return
        }

        if (savedInstanceState != null && supportFragmentManager.findFragmentById(R.id.root) != null) {
            return
        }
        val loginModel = h5LoginAction.getLoginModel()
        val fragment = createLoginFragment(loginModel)
        // replace drops any fragment already in the root container, and the new one is tagged with
        // its class's simple name.
        supportFragmentManager.beginTransaction().replace(R.id.root, fragment
            , fragment.javaClass.simpleName).commit()
    }

    private fun createLoginFragment(loginModel: EpH5Login.H5LoginModel?): Fragment {
        // Any model that is not a SAML2 model is cast to the OAuth2 model, so a login action with
        // another model type throws ClassCastException here.
        return if (loginModel is EpH5Login.Saml2LoginModel) {
            Saml2H5LoginFragment.newInstance(loginModel)
        } else {
            H5OAuth2LoginFragment.create(loginModel as EpH5Login.Oauth2LoginModel)
        }
    }

    companion object {
        @Suppress("unused", "unused")
        fun start(context: Context) {
            context.startActivity(Intent(context, CustomH5LoginActivity::class.java))
        }

        private const val TAG = "CustomH5LoginActivity"
    }

    override fun getLayoutId(): Int = R.layout.activity_custom_h5_login

    override fun needActionBar(): Boolean = false

}
