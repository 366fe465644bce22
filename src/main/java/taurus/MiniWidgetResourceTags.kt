/*
 * Defines one private log tag constant in a companion object.
 */
package taurus

class MiniWidgetResourceTags {
    companion object {
        private const val TAG = "TaurusMiniWidgetResourcePluginImpl"
    }
}
