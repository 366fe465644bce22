/*
 * Config filter that init registers: it accepts a raw config only if the first listed bundle id
 * that has a known context has the config's id enabled as an extension. Missing ids, a missing
 * config or no known bundle all mean acceptance.
 */
package taurus

class ExtensionAuthChecker : ConfigFilter {

    override fun matches(bundleIds: Array<String>?, rawConfig: RawConfig?): Boolean {
        if (bundleIds == null || bundleIds.isEmpty() || rawConfig == null) return true
        for (bundleId in bundleIds) {
            val bundleContext = BundleManager.instance.getBundleContext(bundleId)
            if (bundleContext != null) {
                val id = rawConfig.name
                val authorized = bundleContext.isExtensionEnabled(id)
                if (!authorized) ExtensionLogger.getInstance().logInfo("bundle extension ${rawConfig.name} has no auth")
                return authorized
            }
        }
        return true
    }
}
