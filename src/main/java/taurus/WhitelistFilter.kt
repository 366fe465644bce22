/*
 * Single-method check that decides whether a scan result string is allowed.
 */
package taurus

interface WhitelistFilter {

    fun matches(result: String): Boolean
}
