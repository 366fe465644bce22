/*
 * Plugin that answers config lookups from the entries ExtensionGroupManager holds; registering a
 * callback does nothing.
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("dynamic_extensionpoint_config")
internal open class DynamicConfigPlugin : ConfigContainer {
    override fun registerConfigCallback(configCallback: ConfigCallback) {}
    override fun getConfig(name: String): RawConfig? {
        return ExtensionGroupManager.instance.getConfigEntry(name)
    }
}
