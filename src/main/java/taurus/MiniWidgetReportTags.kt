/*
 * Stores a single private log tag in a companion object.
 */
package taurus

class MiniWidgetReportTags {
    companion object {
        private const val TAG = "TaurusMiniWidgetReportPluginImpl"
    }
}
