/*
 * Callback fired with a slot id when an injected container's slot matches.
 */
package taurus

interface SlotListener {
    fun onSlotChanged(slotId: String)
}
