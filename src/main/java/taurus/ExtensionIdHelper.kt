/*
 * Splits extension point ids of the form base$slot, and derives the prototype key a binding is
 * registered under. The sync manager uses both when it groups bindings into containers and slots.
 */
package taurus

import com.alibaba.taurus.extension.dynamic.model.TaurusExtensionBinding

object ExtensionIdHelper {
    fun getExtensionPointBase(extensionPointId: String): String {
        // 在第一个 '$' 处截取，找不到 '$' 时会抛出异常
        return extensionPointId.substring(0, extensionPointId.indexOf("$"))
    }

    /**
     * Everything after the first '$' is the slot, so "a$b$c" gives "b$c". With no '$', indexOf
     * returns -1 and the whole id comes back.
     */
    fun getExtensionPointSlot(extensionPointId: String): String {
        return extensionPointId.substring(extensionPointId.indexOf("$") + 1)
    }

    fun buildPrototypeKey(binding: TaurusExtensionBinding): String {
        val extensionType = binding.extensionType
        val slotId = binding.slotId
        val extensionId = binding.extensionId
        return buildPrototypeKey(extensionType, slotId, extensionId)
    }

    /**
     * Web-style types share one key per slot, while native extensions are keyed by their own id.
     * An unknown type yields "", which toExtensionObject treats as a reason to skip the binding.
     */
    fun buildPrototypeKey(type: String, slotId: String, extensionId: String): String {
        return when (type) {
            "Mobile_H5",
            "H5",
            "LightApp",
            "JS" -> "prototype_$slotId"

            "Android_Native" -> extensionId
            else -> ""
        }
    }
}
