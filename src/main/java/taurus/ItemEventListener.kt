/*
 * A single callback receives every ItemEvent, so the handler must tell event kinds apart itself.
 */
package taurus

interface ItemEventListener {

    fun onItemEvent(event: ItemEvent)
}
