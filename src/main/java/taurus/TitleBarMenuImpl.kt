/*
 * Configures the light-app title bar menu. Back-home, the exit guide, favorite tips and the home
 * mini-app menu are all off. Back-click interception is delegated to
 * TaurusEnvUtils.interceptCloudDisk. The mini-app info entry opens MiniAppInfoActivity, the
 * mini app's about page.
 */
package taurus

import android.content.Intent
import android.os.Bundle
import com.alibaba.lightapp.runtime.miniapp.activity.MiniAppInfoActivity
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil
import com.alibaba.lightapp.runtime.module.ModuleProxyBuilder
import com.alibaba.lightapp.runtime.module.plugin.runtime.TitleBarMenuPlugin
import com.alipay.mobile.nebula.util.H5Utils

class TitleBarMenuImpl: TitleBarMenuPlugin(), ModuleProxyBuilder {
    private val KEY_APP_ID = "appId"
    private val KEY_TITLE = "title"
    override fun build(): Any {
        return asPlugin()
    }

    override fun enableShowBackHome(): Boolean {
        return false
    }

    override fun interceptTinyBackClick(appId: String?): Boolean {
        return TaurusEnvUtils.interceptCloudDisk(appId)
    }

    override fun needGuideWhenExit(appId: String?): Boolean {
        return false
    }

    override fun needShowFavoriteTips(appId: String?): Boolean {
        return false
    }

    override fun showHomeMiniAppMenu(): Boolean {
        return false
    }


    /**
     * Reads appId and the app name from params and starts the activity from the application
     * context. FLAG_ACTIVITY_NEW_TASK is required because that context is not an Activity.
     */
    override fun toMiniAppInfoActivity(params: Bundle?) {
        val intent = Intent(AppContext.getAppContext(), MiniAppInfoActivity::class.java)
        intent.putExtra(KEY_APP_ID, H5Utils.getString(params, "appId"))
        intent.putExtra(KEY_TITLE, MiniAppUtil.getAppName(params))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContext.getAppContext().startActivity(intent)
    }


    fun asPlugin(): TitleBarMenuPlugin {
        return this
    }
}
