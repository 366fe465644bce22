/*
 * Forwards business initialization to the registered light-app runtime reverse interface and does
 * nothing when none is registered.
 */
package taurus

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface

object LightAppInitializer {

    @JvmStatic
    fun initBiz() {
        val interfaceImpl = LightAppRuntimeReverseInterface.getInterfaceImpl() ?: return
        interfaceImpl.initBiz()
    }

}
