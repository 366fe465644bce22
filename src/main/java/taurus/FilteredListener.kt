/*
 * Wraps a slot listener with an optional slot-id filter; a null or empty filter passes every slot.
 */
package taurus

class FilteredListener(private val filter: String?, val listener: SlotListener) :
    SlotListener {
    fun notifyIfMatches(id: String) {
        if (filter.isNullOrEmpty() || filter == id) onSlotChanged(id)
    }

    override fun onSlotChanged(slotId: String) {
        listener.onSlotChanged(slotId)
    }
}
