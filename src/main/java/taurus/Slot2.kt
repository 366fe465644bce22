/*
 * A slot with its ordered extensions and a prototype used as the fallback path.
 */
package taurus

class Slot2 @JvmOverloads constructor(
    val slotId: String, val prototype: String = ""
) {
    /**
     * slot 下描述的扩展列表
     */
    val extensions: MutableList<Extension2> = ArrayList()
}
