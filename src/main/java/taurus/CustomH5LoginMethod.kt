/*
 * Opens the custom H5 login activity when any plugin in the login_h5 slot reports itself enabled.
 * Unlike CustomLoginMethod, it skips disabled plugins rather than checking only the first.
 */
package taurus

import android.app.Activity

import com.alibaba.taurus.account.kit.login.h5.CustomH5LoginActivity
import com.alibaba.taurus.account.kit.login.model.LoginType

class CustomH5LoginMethod : ActivityLoginRouter(LoginType.CUSTOM_H5) {

    private val pluginContainer = LoginPluginContainer()

    override fun isAvailable(): Boolean {
        val h5Login = pluginContainer.getH5Logins()?.firstOrNull { it.isEnabled() }
        return h5Login?.isEnabled() ?: false
    }

    override fun getActivityClass(): Class<out Activity> {
        return CustomH5LoginActivity::class.java
    }

}
