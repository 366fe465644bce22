/*
 * Adds support and installation checks to the ShareMarker type.
 */
package taurus

interface ShareCapabilities : ShareMarker {
    val isSupported: Boolean
    val isInstalled: Boolean
}
