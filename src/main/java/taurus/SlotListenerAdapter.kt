/*
 * Adapts a SlotListener2 to SlotListener by forwarding the slot id unchanged.
 */
package taurus

class SlotListenerAdapter(private val listener: SlotListener2) : SlotListener {

    override fun onSlotChanged(slotId: String) {
        listener.onSlotChanged(slotId)
    }
}
