/*
 * Provides the auto-landscape toggle in settings. On a tablet it is shown when a remote config
 * flag is set, and on a phone when an app_config switch is set; both default to off. When the flag
 * for the current device type is off, onShow turns auto landscape off both globally and for the
 * app. Tapping the switch flips the stored state, reapplies orientation to the tapped view's
 * Activity, and pushes the new checked state through the listener.
 */
package taurus

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View

import com.alibaba.dinggov.util.DeviceUtil
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin(value = "auto_landscape_setting_item", cacheType = PluginCacheType.NO_CACHE)
internal open class AutoLandscapeSettingItem : PopupItemProvider() {

    companion object {
        private const val PAD_LANDSCAPE_KEY = "pad_auto_landscape_enable"
        private const val PHONE_LANDSCAPE_KEY = "phone_auto_landscape_enable"
    }

    /**
     * Replaced on every buildItem call; the click handler reads this field when clicked, so it
     * always updates the latest item.
     */
    private lateinit var vo: PopupItemProvider.ClickableItem

    override fun onShow() {
        super.onShow()
        val showPad = RemoteConfigReader.getRemoteBooleanWithFallback(PAD_LANDSCAPE_KEY, "show_pad_auto_landscape_button", false)
        val showPhone = ConfigSwitchUtils.getBooleanSwitchWithDefault("app_config", PHONE_LANDSCAPE_KEY, "false")
        if (DeviceUtil.isPad(AppContext2.getApplication())) {
            if (!showPad) {
                AutoLandscapeHelper.setGlobalAutoLandscape(false)
                AutoLandscapeHelper.setAutoLandscape(AppContext2.getApplication(), false)
            }
        } else {
            if (!showPhone) {
                AutoLandscapeHelper.setGlobalAutoLandscape(false)
                AutoLandscapeHelper.setAutoLandscape(AppContext2.getApplication(), false)
            }
        }
    }

    override fun buildItem(): PopupItemProvider.ItemInfo {
        vo = PopupItemProvider.ClickableItem()
        vo.title = AppContext2.getApplication().getString(AppResources13.StringRes.user_open_auto_landscape)
        vo.enabled = AutoLandscapeHelper.isAutoLandscape(AppContext2.getApplication())
        vo.clickListener2 = View.OnClickListener {
            // The new state is derived from the stored setting rather than from vo.enabled, so the
            // flip always follows what is persisted.
            val newStatus = !AutoLandscapeHelper.isAutoLandscape(it.context)
            AutoLandscapeHelper.setGlobalAutoLandscape(newStatus)
            AutoLandscapeHelper.setAutoLandscape(it.context, newStatus)
            applyOrientation(it.context as Activity?)
            vo.enabled = newStatus
            // If render has not yet set a listener, the stored state still changes but no view is
            // updated.
            listener?.bind(vo)
        }
        val showPad = RemoteConfigReader.getRemoteBooleanWithFallback(PAD_LANDSCAPE_KEY, "show_pad_auto_landscape_button",false)
        val showPhone = ConfigSwitchUtils.getBooleanSwitchWithDefault("app_config", PHONE_LANDSCAPE_KEY, "false")
        if (DeviceUtil.isPad(AppContext2.getApplication())) {
            vo.visible = showPad
        } else {
            vo.visible = showPhone
        }
        return vo
    }

    private fun applyOrientation(act: Activity?) {
        if (null != act) {
            // With the global flag off, the Activity is forced to portrait. Otherwise an Activity
            // already fixed to landscape is left alone; the rest become unspecified when auto
            // landscape is on, or portrait when it is off.
            if (AutoLandscapeHelper.isGlobalAutoLandscape()) {
                if (AutoLandscapeHelper.isAutoLandscape(act)) {
                    if (act.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) return
                    act.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                } else {
                    if (act.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) return
                    act.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            } else {
                act.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

}
