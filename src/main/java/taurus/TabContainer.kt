/*
 * Container that supplies navigation tab extensions read from its raw config. The constructor
 * pulls the config for tab_container from ConfigManager when an instance exists, and setRawConfig
 * can replace it later. getNavigationTabs reads the navigation_tab slot from whichever config is
 * current at the time of the call, the server's injected tab_container entry over it (ConfigManager3).
 */
package taurus

import com.alibaba.android.dingtalk.openapi.navigationbar.extensionpoint.EpNavigationBar
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue

@RegisterContainer("tab_container")
open class TabContainer : RawConfigAware {
    override var rawConfig: RawConfig? = null
    
    companion object {
        const val CONTAINER_NAME = "tab_container"
    }
    
    init {
        val configManager = ConfigManager3.getInstance()
        // With no ConfigManager instance the config stays null until setRawConfig is called.
        if (configManager != null) {
            rawConfig = configManager.getRawConfig(CONTAINER_NAME)
        }
    }
    
    @Slot(value = "navigation_tab", defaultValue = SlotDefaultValue.EMPTY, description = "")
    fun getNavigationTabs(): List<EpNavigationBar>? {
        // Read through the registry at call time, so the tabs the server's business fields bind (a saved
        // order among them) stand over the built-in slot as they are now, not as at construction.
        val current = ConfigManager3.getInstance()?.getConfig(CONTAINER_NAME) ?: rawConfig
        return ConfigReader.read(current, "navigation_tab", this as Any, "", EpNavigationBar::class.java)
    }
}
