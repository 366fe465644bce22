/*
 * Chooses a custom tab loader from the tab type and the IM interface's session list type. The two
 * loaders are created once per selector and reused for every lookup.
 */
package taurus

import com.alibaba.android.dingtalkim.base.IMInterface
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.dingtalkadapter.encrypt.ModularIMInterfaceImpl

@RegisterPlugin(
    value = "chat_session_customTabListLoader",
    cacheType = PluginCacheType.CACHE
)
class TabListLoaderSelector : TabListPlugin {
    private val sentLoader = SentTabLoader()
    private val focusLoader = FocusTabLoader()

    override fun selectTabLoader(tabType: Int): TabListLoader? {
        when (tabType) {
            // Tab type 8 never gets a custom loader.
            8 -> {
                return null
            }
            else -> {
                val modularIMInterfaceImpl = IMInterface.getInterfaceImpl() as ModularIMInterfaceImpl
                val sessionListType = modularIMInterfaceImpl.sessionListType
                // Session list type 2 maps to the sent loader and 3 to the focus loader. Any other
                // value falls through to null, so tabType 1 with sessionListType 0 returns null.
                when (sessionListType) {
                    2 -> return  sentLoader
                    3 -> return focusLoader
                }
            }
        }
        return null
    }



}
