/*
 * Holds one container's slots keyed by slotId, tagged with the business that injected it.
 */
package taurus

class Container(
    val containerId: String
) {
    /**
     * container 所在的业务bundle
     */
    var bizType: String? = null

    /**
     * slot map表, 以slotId作为key来保存
     */
    val slots = HashMap<String, Slot2>(2)
}
