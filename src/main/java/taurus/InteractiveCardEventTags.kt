/*
 * Holds a single private log tag constant in its companion object.
 */
package taurus

class InteractiveCardEventTags {
    companion object {
        private const val TAG = "InteractiveCardEventPluginImpl"
    }
}
