/*
 * Offers the REF login type as a fragment. It is available unless app_config turns on
 * disable_ref_login. createFragment reuses a fragment already held under the tag from
 * getFragmentTag before it builds a new one.
 */
package taurus

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.alibaba.taurus.account.kit.login.account.AccountLoginFragment
import com.alibaba.taurus.account.kit.login.model.LoginType
import com.alibaba.taurus.config.ConfigService

/**
 * REF 登录方式
 */
class RefLoginMethod : FragmentLoginRouter(LoginType.REF) {

    companion object {
        private const val DISABLE_KEY = "disable_ref_login"
    }

    override fun isAvailable(): Boolean {
        val service = ServiceLocator2.get(ConfigService::class.java)
        // With no ConfigService registered, the flag counts as false, so the method stays
        // available.
        val disable = service?.getBooleanConfig("app_config", DISABLE_KEY, false) ?: false
        return !disable
    }

    override fun createFragment(context: FragmentActivity): Fragment {
        val fragmentManager = context.supportFragmentManager
        var instance = fragmentManager.findFragmentByTag(getFragmentTag())
        // A fragment found by tag is returned as is. Otherwise Providers.defaultProvider is tried
        // first, and AccountLoginFragment.create is used only when the provider yields null.
        if (instance == null) {
            instance = Providers.defaultProvider.createFragment(null, Bundle())

        }
        if (instance == null) {
            instance = AccountLoginFragment.create()
        }
        return instance
    }

    override fun getFragmentTag(): String {
        return "AccountLoginFragment"
    }
}
