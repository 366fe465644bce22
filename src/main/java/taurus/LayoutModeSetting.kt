/*
 * Exposes the page layout-mode setting by passing reads and writes to a LayoutModeStore that is
 * built on first use. The store's change callback is routed back to this controller's own
 * listeners. The controller also decides whether the dynamic nine-grid layout is allowed, by
 * comparing the device API level with a remotely configured minimum.
 */
package taurus

import android.os.Build
import android.text.TextUtils
import com.alibaba.android.dingtalk.config.base.ConfigInterface
import com.alibaba.android.dingtalk.config.base.constant.ConfigKey
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode
import com.alibaba.android.teleconf.mozi.setting.data.item.PageLayoutModeSettingPrior

/**
 * 页面布局模式设置项目.
 */
internal class LayoutModeSetting(private val session: IConfSession) : Setting<LayoutMode>() {
    /**
     * The store is built on first access. The lambda hands each store notification to
     * notifyAllListeners here, so listeners registered on the controller receive the change
     * events.
     */
    private val presenterLazy = lazy {
        LayoutModeStore(session) { this.notifyAllListeners(it) }
    }

    private val presenter
        get() = presenterLazy.value

    override fun setValue(value: LayoutMode) {
        presenter.setValue(value)
    }

    fun setPriorMode(prior: PageLayoutModeSettingPrior, mode: LayoutMode?) {
        presenter.setPriorMode(prior, mode)
    }

    override fun getValue(defValue: LayoutMode): LayoutMode {
        return presenter.getValue(defValue)
    }

    /**
     * Returns true when the device API level is at least the required level, which is 23 unless
     * the config asks for more.
     */
    fun isDynamicGridSupported(): Boolean {
        val requiredSdk = getRequiredSdkVersion()
        return Build.VERSION.SDK_INT >= requiredSdk
    }

    /**
     * An empty config string gives 23. A configured value below 23, such as 21, is raised to 23,
     * so the result is never under 23; a value of 26 stays 26.
     */
    private fun getRequiredSdkVersion(): Int {
        val defaultSdk = 23 // Default to Android 6.0
        val config = ConfigInterface.getInstance().getStringValue(ConfigKey.OS_VERSION_FOR_DYNAMIC_GRID_NINE, "")
        var requiredSdk = if (!TextUtils.isEmpty(config)) ConvertUtil2.toInt(config) else defaultSdk
        if (requiredSdk < defaultSdk) {
            requiredSdk = defaultSdk
        }
        return requiredSdk
    }
}
