/*
 * Implements LoginLauncher by passing each launch overload unchanged to LoginRouterManager, so
 * every launch goes through one place.
 */
package taurus

import android.content.Context
import android.os.Bundle

class AccountRouterImpl : LoginLauncher {

    override fun launch(context: Context) {
        LoginRouterManager.launch(context)
    }

    override fun launch(context: Context, params: Bundle) {
        LoginRouterManager.launch(context, params)
    }

    override fun launch(context: Context, params: Bundle, requestCode: Int) {
        LoginRouterManager.launch(context, params, requestCode)
    }

}
