/*
 * Tells the user, after a refused permission request, which permissions the app needs and offers
 * the app's system settings page to grant them. It needs a running Activity to show; from any
 * other context it shows nothing.
 */
package taurus

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager

object PermissionTipDialog {

    @JvmStatic
    fun show(context: Context, permissions: Array<String>) {
        val activity = context as? Activity ?: return
        if (activity.isFinishing) {
            return
        }
        val pm = activity.packageManager
        val names = permissions.map { permission ->
            try {
                pm.getPermissionInfo(permission, 0).loadLabel(pm).toString()
            } catch (e: PackageManager.NameNotFoundException) {
                permission
            }
        }.distinct().joinToString("、")
        AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.and_conf_permission_deny_message, names))
            .setPositiveButton(R.string.at_settings) { _, _ -> PermissionHelper.openAppSettings(activity) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
