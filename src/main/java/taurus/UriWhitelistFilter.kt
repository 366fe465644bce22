/*
 * Allows a URI result only when its scheme is whitelisted and either its host or its path is
 * whitelisted. The three sets live in the companion, so every instance shares them. Each
 * construction adds the defaults again, and the sets drop the duplicates. Callers can add entries
 * through the schemes, hosts and paths getters, which return the live sets.
 */
package taurus

import android.net.Uri

class UriWhitelistFilter : WhitelistFilter {

    companion object {

        private const val TAG = "UriWhitelistFilter"

        private val schemeWhitelist = HashSet<String>()
        private val hostWhitelist = HashSet<String>()
        private val pathWhitelist = HashSet<String>()

        val schemes: HashSet<String>
            get() = schemeWhitelist
        val hosts: HashSet<String>
            get() = hostWhitelist
        val paths: HashSet<String>
            get() = pathWhitelist
    }

    init {
        schemeWhitelist.add("http")
        schemeWhitelist.add("https")

        val appScheme = AppContext2.getAppScheme()
        // The app's own scheme is added only when it is not blank.
        if (!appScheme.isBlank()) {
            schemeWhitelist.add(appScheme)
        }
        // taurus scheme
        schemeWhitelist.add("taurus")
        schemeWhitelist.add("dinggov")
        schemeWhitelist.add("mpaas")

        hostWhitelist.add("guard.intranet.example")
        hostWhitelist.add("tools.intranet.example")
    }

    override fun matches(result: String): Boolean {
        try {
            val uri = Uri.parse(result)
            val scheme = uri.scheme
            val host = uri.host
            val path = uri.path
            // The comparison is exact and case-sensitive. A URI without a scheme gives null, which
            // no set holds, so it is rejected.
            if (!schemeWhitelist.contains(scheme)) {
                //不支持的scheme
                return false
            }
            if (hostWhitelist.contains(host) || pathWhitelist.contains(path)) {
                return true
            }
        } catch (e: Exception) {
            Logger8.error("TAURUS_SCAN", TAG, "not support scan result: $result", e)
            return false
        }
        return false
    }
}
