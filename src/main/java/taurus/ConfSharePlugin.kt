/*
 * Resolves an external share dialog provider from raw plugin config and uses it to share a
 * conference. The config is read from PluginConfigManager at construction and can be replaced
 * through setRawConfig.
 */
package taurus

import android.app.Activity
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue

@RegisterContainer(value = "dt_tele_conf_share_helper")
open class ConfSharePlugin : RawConfigAware {

    private var uiConfig: RawConfig? = ConfigManager3.getInstance()?.getRawConfig("dt_tele_conf_share_helper")

    /**
     * The provider is resolved once, on the first share. A later setRawConfig does not change a
     * provider that is already cached.
     */
    private val externalShareLazy = lazy {
        getExternalShare()
    }

    override var rawConfig: RawConfig?
        get() = uiConfig
        set(rawConfig) {
            uiConfig = rawConfig
        }

    @Slot(
        value = "shareToDingtalkExternal",
        description = "",
        defaultValue = SlotDefaultValue.EMPTY
    )
    open fun getExternalShare(): ShareDialogProviderV3? {
        return ConfigReader.read(
            uiConfig, "shareToDingtalkExternal", this, "", ShareDialogProviderV3::class.java, false
        )
    }


    fun share(
        activity: Activity,
        params: ShareConfSelectDialog.ShareData,
    ) {
        val handler = getExternalShareHandler()
        // With no provider or no dialog nothing happens. When the dialog reports it cannot share,
        // a toast subtitle is set to the not-installed message instead.
        val dialog = handler?.createDialog(activity)
        if (dialog != null) {
            if (dialog.isAvailable()) {
                dialog.share(params)
            } else {
                ConfToast.getInstance()
                    .setSubtitle(StringResolver.getString(ConfResources.StringIds.dt_share_app_not_installed))
            }
        }
    }

    private fun getExternalShareHandler(): ShareDialogProviderV3? {
        return externalShareLazy.value
    }
}
