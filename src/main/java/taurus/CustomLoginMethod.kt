/*
 * Delegates login to the first plugin in the login_custom slot of LoginPluginContainer, and only
 * that first plugin's isEnabled decides availability.
 */
package taurus

import android.content.Context
import android.os.Bundle

import com.alibaba.taurus.account.kit.login.custom.CustomLoginCallback
import com.alibaba.taurus.account.kit.login.model.LoginType

class CustomLoginMethod : LoginRouter(LoginType.CUSTOM) {

    private val pluginContainer = LoginPluginContainer()

    override fun isAvailable(): Boolean {
        val customLogin = pluginContainer.getCustomLogins()?.firstOrNull()
        return customLogin?.isEnabled() ?: false
    }

    override fun start(context: Context, params: Bundle, requestCode: Int) {
        val customLogin = pluginContainer.getCustomLogins()?.firstOrNull()
        // With no plugin configured the !! throws, so start relies on isAvailable having returned
        // true.
        customLogin!!.login(context, CustomLoginCallback())
    }

}
