/*
 * Supplies the session-independent setting provider, or null when there is none.
 */
package taurus

interface GlobalProviderFactory {
    fun getGlobalProvider(): GlobalSettingProvider?
}
