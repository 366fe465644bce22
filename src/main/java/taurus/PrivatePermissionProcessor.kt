/*
 * Asks NotificationService to check for missing permissions and possibly show tips. The chain
 * resumes with (false, false, intent) once that service answers, whatever the result. If no
 * service is registered, the chain resumes at once.
 */
package taurus

import android.content.Context
import android.content.Intent

class PrivatePermissionProcessor : IntentProcessor {

    override fun getTag(): String = "PrivatePermissionProcessor"

    override fun shouldHandle(context: Context, intent: Intent): Boolean = true

    override fun getHookPoint(): String = "onlyOnCreate"

    override fun process(
        context: Context,
        intent: Intent,
        callback: (Boolean, Boolean, Intent) -> Unit
    ) {
        LauncherLogger.logInfo(getTag(), "PrivatePermissionProcessor begin")
        val permissionService = ServiceLocator2.getService(NotificationService::class.java)
        if (permissionService != null) {
            LauncherLogger.logInfo(getTag(), "permissionService is not null")
            permissionService.checkAndShowTips(
                    context,
                    object : CheckTipsCallback {
                        // The result code is only logged; every result continues the chain in the
                        // same way.
                        override fun onResult(result: Int) {
                            LauncherLogger.logInfo(getTag(), "checkAndShowTips callback result:" + result)
                            callback(false, false, intent)
                        }
                    }
            )
        } else {
            LauncherLogger.logInfo(getTag(), "permissionService is null")
            callback(false, false, intent)
        }
        // Logged when process returns, which can happen before the tips callback has fired.
        LauncherLogger.logInfo(getTag(), "PrivatePermissionProcessor end")
    }
}
