/*
 * Guides the user once toward exempting the app from Android battery optimization.
 * ignoreBatteryOptimize first records the current exemption state. It then shows a dialog only if
 * the remote switch allows it, the device runs API 23 or later, and no stored preference says the
 * user already confirmed. Confirming opens the system exemption request for this package and sets
 * that preference, so the dialog is not offered again.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog

/**
 * 后台保活 忽略电池优化配置相关帮助类
 * 1. 支持本地持久化
 * 2. 支持消息提示
 */
object BatteryOptimizeHelper {
    private const val LOG_TAG = "BatteryOptimizeHelper"
    private const val PREF_KEY_IGNORE = "pref_key_ignore_battery_optimize"  //保活省电忽略提示

    /**
     * 忽略电池优化的业务引导
     */
    @JvmStatic
    fun ignoreBatteryOptimize(activity: Activity) {
        // Tracking runs before every check, so the state is recorded even when no dialog follows.
        trackBatteryOptimizeState(activity)
        if (!isIgnoreBatteryOptimizeEnabled()) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val app = AppContext2.getApplication()
            val overIgnored = PreferenceStore.getBoolean(app as Context, PREF_KEY_IGNORE, false)
            if (overIgnored) {
                return
            }
            try {
                val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager?
                if (pm == null || !pm.isIgnoringBatteryOptimizations(activity.packageName)) {
                    val builder = DDAppCompatAlertDialog.Builder(activity)
                    builder.setMessage(activity.getString(R.string.ignore_battery_optimize_tips, AppUtils2.getAppName(activity)))
                            .setPositiveButton(activity.getString(R.string.dt_common_i_know)) { dialog, which -> onIgnoreDialogConfirmed(activity, dialog, which) }
                    builder.show()
                }
            } catch (e: Exception) {
                TaurusLog2.logError(LOG_TAG, "ignoreBatteryOptimize:" + e.message)
            }

        }
    }

    private fun onIgnoreDialogConfirmed(activity: Activity, dialog: DialogInterface, which: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                intent.data = Uri.parse("package:" + activity.packageName)
                activity.startActivity(intent)
            } catch (e: Exception) {
                TaurusLog2.logError(LOG_TAG, "ignoreBatteryOptimize:" + e.message)
            }

        }

        // The flag is written even when the settings screen failed to open, so a confirmed dialog
        // is never shown again.
        val app = AppContext2.getApplication()
        PreferenceStore.putBoolean(app as Context, PREF_KEY_IGNORE, true)
    }

    /**
     * Records the exemption state through two different TraceLogger2 calls: tagged when exempt and
     * metric when not. Any exception is swallowed, so tracking cannot break the caller.
     */
    private fun trackBatteryOptimizeState(activity: Activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager?
                val ignoring = pm != null && pm.isIgnoringBatteryOptimizations(activity.packageName)
                val map = hashMapOf("monitorType" to "performance")
                if (ignoring) {
                    TraceLogger2.logTagged("App", "IgnoreBatteryOptimize", map)
                } else {
                    TraceLogger2.logMetricTag("App", "IgnoreBatteryOptimize", map)
                }
            }
        } catch (ignore: Exception) {
        }

    }

    /**
     * 是否开启了 后台保活 忽略节电模式的配置
     */
    private fun isIgnoreBatteryOptimizeEnabled(): Boolean {
        // A remote switch that defaults to true when no value is configured.
        return NetworkEnv2.getBoolean("enable_ignore_battery_optimize", true)
    }
}
