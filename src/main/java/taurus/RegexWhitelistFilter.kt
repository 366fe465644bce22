/*
 * Allows a result when any regex in the static whitelist, which all instances share, matches the
 * whole string. An empty list or an invalid pattern gives false.
 */
package taurus

import java.util.regex.Pattern

class RegexWhitelistFilter : WhitelistFilter {

    companion object {

        private const val TAG = "RegexWhitelistFilter"

        val whitelist = ArrayList<String>()
    }

    override fun matches(result: String): Boolean {
        return try {
            whitelist.any { Pattern.matches(it, result) }
        } catch (e: Exception) {
            Logger8.error("TAURUS_SCAN", TAG, "whitelist regex error!", e)
            false
        }
    }
}
