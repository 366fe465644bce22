/*
 * Fetches the running app's own ApplicationInfo with its manifest meta-data, which
 * ConfigInterfaceLoader scans for implementation class names.
 */
package taurus

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

class ApplicationInfoProvider {

    companion object {

        fun getApplicationInfo(): ApplicationInfo? {
            val context = AppContext2.getAppContext()
            val pm = context.packageManager
            return pm.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA or PackageManager.GET_SHARED_LIBRARY_FILES
            )
        }
    }
}
