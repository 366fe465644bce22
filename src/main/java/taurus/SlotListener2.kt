/*
 * A callback that receives the id of a slot whose content changed.
 */
package taurus

interface SlotListener2 {
    fun onSlotChanged(s: String)
}
