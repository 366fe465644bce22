/*
 * Offers certificate (CA) login as a fragment, reusing any fragment already registered under the
 * CertLoginFragment tag.
 */
package taurus

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.alibaba.taurus.account.kit.login.ca.CertLoginFragment
import com.alibaba.taurus.account.kit.login.model.LoginType
import com.alibaba.taurus.config.ConfigService

/**
 * CERT 认证登录方式
 */
class CertLoginMethod : FragmentLoginRouter(LoginType.CA) {

    companion object {
        private const val DISABLE_KEY = "disable_ca_login"
    }

    override fun isAvailable(): Boolean {
        val service = ServiceLocator2.get(ConfigService::class.java)
        // A missing ConfigService leaves jx_ca_login_enable true and the disable flag false, so
        // only the CA checks decide.
        val isAEnable =
            service?.getBooleanConfig("app_config", "jx_ca_login_enable", true) ?: true
        val disable = service?.getBooleanConfig("app_config", DISABLE_KEY, false) ?: false

        // All five conditions must hold. For example, a usable CA with show_ca_login set but an
        // empty CaStore.caUid still hides this method.
        return CaStore.isCaAvailable() && ConfigResolver.getBoolean(R.string.show_ca_login, false) &&
                !CaStore.caUid.isNullOrEmpty() && isAEnable && !disable
    }

    override fun createFragment(context: FragmentActivity): Fragment {
        val fragmentManager = context.supportFragmentManager
        // An existing fragment under the tag is returned instead of creating a new one.
        var instance = fragmentManager.findFragmentByTag(getFragmentTag())
        if (instance == null) {
            instance = CertLoginFragment.create()

        }
        return instance
    }

    override fun getFragmentTag(): String {
        return "CertLoginFragment"
    }
}
