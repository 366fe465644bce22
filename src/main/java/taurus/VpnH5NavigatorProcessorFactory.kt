/*
 * Makes the processor of an H5 tab (type "h5" with a URL) that is reached through the VPN.
 */
package taurus

class VpnH5NavigatorProcessorFactory : NavigatorProcessorFactory {
    override fun matches(model: NavigatorProcessorModel): Boolean {
        return model.isH5() && model.needVPN
    }
    override fun create(model: NavigatorProcessorModel): NavigatorProcessor {
        return VpnH5NavigatorProcessor(model)
    }
}
