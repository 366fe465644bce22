/*
 * Wraps a private log tag constant in a companion object.
 */
package taurus

class MiniAppDevelopPackageTags {
    companion object {
        private const val TAG = "TaurusMiniAppAriverDevelopPackageIService"
    }
}
