/*
 * Inspects the current call stack for classes from virtual-app or hooking packages. On a match it
 * shows a long toast, then kills the app's processes after five seconds. The package prefixes come
 * from the config key virtual_app_pkg_list together with the built-in list. They are loaded once,
 * on the first check.
 */
package taurus

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.util.Log
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.R
import kotlin.system.exitProcess

object VirtualAppChecker {

    private const val TAG = "AntiVirtualApp"

    /**
     * Filled on the first call to isVirtualAppPackage and reused after that. Later config changes
     * are not reread.
     */
    private lateinit var virtualAppPkgList: ArrayList<String>

    private val blockedPackages = listOf(
        "com.lody.virtual.client",
        "de.robv.android.xposed",
    )

    /**
     * Returns false right away when the switch is off. Otherwise it returns true on the first
     * matching frame, with the kill already scheduled.
     */
    fun checkVirtualApp(): Boolean {
        if (!AppConfigSwitches.isVirtualAppCheckEnabled()) {
            return false
        }
        // A caller frame from a virtual-app or hooking package means the app is not running natively
        for (element in Throwable().stackTrace) {
            if (isVirtualAppPackage(element.className)) {
                Log.e(TAG, "checkVirtualApp: true")
                Toast.makeText(
                    AppContext.getApplication(),
                    String.format(
                        AppContext.getApplication().getString(R.string.run_in_virtual_app_runtime),
                        AppUtils2.getAppName(AppContext.getApplication()),
                    ),
                    Toast.LENGTH_LONG,
                )
                    .show()
                // The delay gives the toast time to show before the processes are killed.
                MainThreadHandler.getHandler().postDelayed(
                    {
                        this.killAllProcesses()
                    },
                    5000,
                )
                return true
            }
        }
        return false
    }

    private fun isVirtualAppPackage(classNameWithPackage: String): Boolean {
        // Any exception while reading or parsing the config, including a null parse result passed
        // to addAll, falls back to the built-in prefixes alone.
        if (!::virtualAppPkgList.isInitialized) {
            virtualAppPkgList = ArrayList<String>()
            try {
                val configReader = ServiceLocator.getService(ConfigReader::class.java)
                val list = JSON.parseArray(
                    configReader?.getString("virtual_app_pkg_list", "[]"),
                    String::class.java,
                )
                virtualAppPkgList.addAll(list)
                virtualAppPkgList.addAll(blockedPackages)
            } catch (e: Exception) {
                virtualAppPkgList.addAll(blockedPackages)
            }
        }
        for (item in virtualAppPkgList) {
            // Prefix match: "de.robv.android.xposed.XposedBridge" matches
            // "de.robv.android.xposed".
            if (classNameWithPackage.startsWith(item)) {
                return true
            }
        }
        return false
    }

    private fun killAllProcesses() {
        val am = AppContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Other processes are killed first and the current one last. exitProcess then ends the VM
        // if it is still running.
        for (info in am.runningAppProcesses) {
            if (info.pid == Process.myPid()) {
                continue
            }
            Process.killProcess(info.pid)
        }
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }
}
