/*
 * Adds support and installation checks to the ShareMarker type.
 */
package taurus

interface ShareCapabilities : ShareMarker {
    fun isSupported(): Boolean
    fun isInstalled(): Boolean
}
