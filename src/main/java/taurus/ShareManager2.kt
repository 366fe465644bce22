/*
 * Holds, as a single shared instance, two share service implementations, plus checks for whether
 * an app is installed and whether system sharing may be offered. getInstance builds the instance
 * on its first call and returns it afterwards, so contexts passed later are ignored. Availability
 * combines the SDK level with ConfigService flags and the DeviceUtils vendor checks.
 */
package taurus

import com.alibaba.taurus.share.impl.dingtalk.DingtalkShareServiceImpl
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.share.interfaze.AppType

class ShareManager2 private constructor(context: Context) {
    
    private var context: Context
    
    var systemShareService: ShareChannel
    var dingtalkShareService: WeiboShareApi

    init {
        this.context = if (context is Application) context else context.applicationContext
        systemShareService = com.alibaba.taurus.share.impl.SystemShareServiceImpl(this.context)
        dingtalkShareService = com.alibaba.taurus.share.impl.dingtalk.DingtalkShareServiceImpl(this.context)
    }

    /** Where the app adds its own share targets (UserInitTask): the system share service asks them first. */
    val resolverManager = ResolverManager()

    inner class ResolverManager {
        fun addResolver(resolver: ShareAppResolver) {
            systemShareService.registerResolver(resolver)
        }
    }

    fun isAppInstalled(context: Context, app: String): Boolean {
        var bInstalled = true
        val appMap = AppType.packageNames
        // The app key is mapped to a package name through AppType. An unknown key or a blank name
        // gives false without asking PackageManager.
        val packageName = appMap[app]
        var packageInfo: PackageInfo? = null
        if (packageName == null || packageName.isBlank()) {
            return false
        }
        try {
            // A missing package throws NameNotFoundException, which leaves packageInfo null and
            // gives false.
            packageInfo = context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        if (packageInfo == null) {
            bInstalled = false
        }
        return bInstalled
    }

    private fun isSystemShareEnabled(): Boolean {
        var enable = false
        val configService: ConfigService? = ServiceLocator2.getService(ConfigService::class.java)
        if (configService != null) {
            // This defaults to off, both when the flag is missing and when no ConfigService is
            // registered.
            enable = configService.getBooleanValue("share_opt_system_share", false)
        }
        return enable

    }

    private fun isXiaomiShareEnabled(): Boolean {
        if (!AppConfig.isXiaomi() && !AppConfig.isMiui()) {
            return false
        }
        val configService: ConfigService? = ServiceLocator2.getService(ConfigService::class.java)
        // On matching devices this defaults to on. It is true without a ConfigService or when the
        // flag is missing.
        return configService == null || configService.getBooleanValue("share_opt_xiaomi_system_share", true)
    }

    fun isSystemShareAvailable(): Boolean {
        // Below API 30 this is always false. From API 30 either check is enough, so API 31 with
        // the system flag off still returns true on a matching device.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            false
        } else isSystemShareEnabled() || isXiaomiShareEnabled()
    }

    companion object {
        private var instance: ShareManager2? = null
        fun getInstance(context: Context): ShareManager2 {
            if (instance == null) {
                instance = ShareManager2(context)
            }
            return instance ?: throw NullPointerException("null cannot be cast to non-null type com.alibaba.taurus.share.TaurusShareManager")
        }
    }
}
