/*
 * Keeps one private log tag inside a companion object.
 */
package taurus

class MiniAppServiceTags {
    companion object {
        private const val TAG = "TaurusMiniAppServiceImpl2"
    }
}
