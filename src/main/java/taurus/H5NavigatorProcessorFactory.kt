/*
 * Makes the processor of an H5 tab (type "h5" with a URL) that needs no VPN and is no AI agent:
 * its page is the light-app runtime's home H5 fragment for the tab's URL.
 */
package taurus

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface

class H5NavigatorProcessorFactory : NavigatorProcessorFactory {
    override fun matches(model: NavigatorProcessorModel): Boolean {
        return model.isH5() && !model.needVPN && !model.aiAgent
    }
    override fun create(model: NavigatorProcessorModel): NavigatorProcessor {
        return FragmentNavigatorProcessor(model) {
            LightAppRuntimeReverseInterface.getInterfaceImpl().createHomeH5Fragment(model.url, null)
        }
    }
}
